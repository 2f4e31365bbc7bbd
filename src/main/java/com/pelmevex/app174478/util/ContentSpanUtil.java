/*
 * Builds SpannableStrings for posts, replies, titles and the publish editor. Each builder starts
 * from smiled, which applies emoji images, then adds color or click spans at indices found in that
 * text. Those indices mark URLs, "#name#" topics (found by regex or by names from a tag list),
 * title tag ranges, or reply nicknames. Click spans open a URL, the topic page or a user's home
 * page, and enableLinks is called only when such a span was added. Many public methods are aliases
 * that forward to one of these builders with the same or fixed arguments.
 */
package com.pelmevex.app174478.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.entity.PublishMatchTopicEntity;
import com.pelmevex.app174478.entity.pai.TopicEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子、拍、回复、消息的文字格式化：表情图片、话题（#名称#）、网址以及回复里的用户名。
 * 可点击的部分会给 TextView 设置 LinkMovementMethod。
 */
public class ContentSpanUtil {

    /**
     * Matches one or more characters other than '#' or line breaks between two '#'. "#a##b#"
     * yields "#a#" and "#b#", while "##" and a '#' pair split by a newline match nothing.
     */
    private static final Pattern TOPIC = Pattern.compile("#([^#\\r\\n]+)#");
    private static final Pattern URL = Pattern.compile("(https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+)");

    private static int linkColor(Context context) {
        return ContextCompat.getColor(context, R.color.color_507daf);
    }

    private static int emojiSize(TextView textView) {
        // Emoji are drawn at 1.2 times the text size. A null view gives 0, which makes smiled use
        // the other SmileUtils call.
        return textView == null ? 0 : (int) (textView.getTextSize() * 1.2f);
    }

    private static SpannableString smiled(Context context, TextView textView, String text) {
        // Null text becomes an empty string, so callers never get a null result.
        SpannableString span = new SpannableString(text == null ? "" : text);
        int size = emojiSize(textView);
        if (size > 0) {
            SmileUtils.addSmiles(context, span, size);
        } else {
            Spannable s = SmileUtils.getSmiledText(context, span.toString());
            span = new SpannableString(s);
        }
        return span;
    }

    private static void enableLinks(TextView textView) {
        if (textView != null) {
            // LinkMovementMethod is what sends touches to ClickableSpan.onClick; without it the
            // colored text would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 不带下划线、使用给定颜色的可点击文字
     */
    private abstract static class ColoredClickSpan extends ClickableSpan {
        private final int color;

        ColoredClickSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look without calling super: the fixed color is used and no
            // underline is drawn.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    // ---------------------------------------------------------------- 普通文字

    /**
     * 表情与可点击的网址
     */
    public static SpannableString formatContent(final Context context, TextView textView, String content) {
        SpannableString span = smiled(context, textView, content);
        Matcher m = URL.matcher(span.toString());
        boolean linked = false;
        // Each match gets its own span holding its own url, so several links in one text open
        // separately. Indices come from the smiled text, which is the text the span covers.
        while (m.find()) {
            final String url = m.group(1);
            span.setSpan(new ColoredClickSpan(linkColor(context)) {
                @Override
                public void onClick(View widget) {
                    ResourceUtil.openUrl(context, url);
                }
            }, m.start(1), m.end(1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            linked = true;
        }
        // Text with no link keeps the view's existing movement method.
        if (linked) {
            enableLinks(textView);
        }
        return span;
    }

    public static SpannableString formatMessageContent(Context context, TextView textView, String content) {
        return formatContent(context, textView, content);
    }

    public static SpannableString getSpannedContent(Context context, TextView textView, String content) {
        return formatContent(context, textView, content);
    }

    // ---------------------------------------------------------------- 带话题的内容

    /**
     * 表情与话题。内容里的 "#名称#" 与 tags 中同名的话题着色，clickable 时点击打开话题页。
     */
    public static SpannableString formatContentWithTags(final Context context, boolean clickable, TextView textView,
                                                        String content, List<TopicEntity.DataEntity> tags) {
        SpannableString span = smiled(context, textView, content);
        // Without tags no topic is colored, even if the text contains "#name#".
        if (tags == null || tags.isEmpty()) {
            return span;
        }
        String text = span.toString();
        boolean linked = false;
        for (final TopicEntity.DataEntity tag : tags) {
            if (tag == null || StringUtils.isEmpty(tag.getName())) {
                continue;
            }
            // The name is wrapped in '#' before searching, so the bare name in the text is not
            // colored.
            String name = "#" + tag.getName() + "#";
            int from = 0;
            int index;
            // A literal search finds every occurrence, and from moves past each hit so no spot is
            // matched twice. With tag "a", the text "#a# x #a#" is colored at 0-3 and 6-9.
            while ((index = text.indexOf(name, from)) >= 0) {
                int end = index + name.length();
                // Non-clickable topics get only a color span, so no movement method is set for
                // them.
                if (clickable) {
                    span.setSpan(new ColoredClickSpan(linkColor(context)) {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, PaiTagActivity.class);
                            intent.putExtra(PaiTagActivity.TAG_ID, "" + tag.getId());
                            intent.putExtra(PaiTagActivity.TAG_NAME, "" + tag.getName());
                            if (!(context instanceof android.app.Activity)) {
                                // Starting an activity from a context that is not an Activity,
                                // such as the application context, needs FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linked = true;
                } else {
                    span.setSpan(new ForegroundColorSpan(linkColor(context)), index, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                from = end;
            }
        }
        if (linked) {
            enableLinks(textView);
        }
        return span;
    }

    public static SpannableString buildVideoContent(Context context, boolean clickable, TextView textView,
                                                    String content, List<TopicEntity.DataEntity> tags) {
        return formatContentWithTags(context, clickable, textView, content, tags);
    }

    public static SpannableString getSpannedContent(Context context, boolean clickable, TextView textView,
                                                    String content, List<TopicEntity.DataEntity> tags) {
        return formatContentWithTags(context, clickable, textView, content, tags);
    }

    /**
     * 拍的内容：表情与可点击的话题
     *
     * @param moduleFrom 来源模块（不影响显示）
     * @param userId     作者 id（不影响显示）
     */
    public static SpannableString formatContent(Context context, TextView textView, String content,
                                                List<TopicEntity.DataEntity> tags, int moduleFrom, int userId) {
        // Topics are always clickable on this path.
        return formatContentWithTags(context, true, textView, content, tags);
    }

    public static SpannableString buildContent(Context context, TextView textView, String content,
                                               List<TopicEntity.DataEntity> tags, int moduleFrom, int userId) {
        return formatContent(context, textView, content, tags, moduleFrom, userId);
    }

    public static SpannableString buildContentSpan(Context context, TextView textView, String content,
                                                   List<TopicEntity.DataEntity> tags, int moduleFrom, int userId) {
        return formatContent(context, textView, content, tags, moduleFrom, userId);
    }

    /**
     * 标题前加上标签（每个标签着色，后跟一个空格），再显示表情
     */
    public static SpannableString formatTitle(Context context, boolean colored, TextView textView, String title,
                                              List<String> tags) {
        StringBuilder sb = new StringBuilder();
        List<int[]> ranges = new ArrayList<int[]>();
        if (tags != null) {
            for (String tag : tags) {
                if (StringUtils.isEmpty(tag)) {
                    continue;
                }
                // Ranges are recorded in the plain text before smiled runs. Tags "A" and "BC" with
                // title "T" give "A BC T" and ranges 0-1 and 2-4. Empty or null tags add nothing,
                // not even a space.
                int start = sb.length();
                sb.append(tag);
                ranges.add(new int[]{start, sb.length()});
                sb.append(' ');
            }
        }
        sb.append(title == null ? "" : title);
        SpannableString span = smiled(context, textView, sb.toString());
        // With colored false the text keeps the tag prefix but gets no color.
        if (colored) {
            for (int[] r : ranges) {
                span.setSpan(new ForegroundColorSpan(linkColor(context)), r[0], r[1],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    // ---------------------------------------------------------------- 发布时的话题

    /**
     * 找出文字中的 "#名称#" 话题并着色
     *
     * @return 着色后的文字，以及话题（名称不含 #，附带在文字中的起止位置）
     */
    public static PublishMatchTopicEntity matchTopics(Context context, EditText editText, String text) {
        String content = text == null ? "" : text;
        SpannableString span = smiled(context, editText, content);
        List<TopicEntity.DataEntity> topics = new ArrayList<TopicEntity.DataEntity>();
        // Topics are found in the given text. Each span and stored position covers both '#' marks,
        // while the name leaves them out: "hi #x# !" gives name "x", start 3, end 6.
        Matcher m = TOPIC.matcher(content);
        while (m.find()) {
            TopicEntity.DataEntity topic = new TopicEntity.DataEntity();
            topic.setName(m.group(1));
            topic.setStartPosition(m.start());
            topic.setEndPosition(m.end());
            topics.add(topic);
            // Only a color span is added here, so nothing in the editor text is clickable.
            span.setSpan(new ForegroundColorSpan(linkColor(context)), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        PublishMatchTopicEntity entity = new PublishMatchTopicEntity();
        entity.setSpannableString(span);
        entity.setTopics(topics);
        return entity;
    }

    // ---------------------------------------------------------------- 回复

    private static ClickableSpan userSpan(final Context context, final int uid) {
        // Each call builds a new span bound to one uid, so the two nicknames in a reply open
        // different user pages.
        return new ColoredClickSpan(linkColor(context)) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", "" + uid);
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        };
    }

    /**
     * 显示 "昵称：内容"，点击昵称打开用户主页
     */
    public static void setReply(Context context, TextView textView, String nickname, String content, int uid) {
        String name = nickname == null ? "" : nickname;
        SpannableString span = smiled(context, textView, name + "：" + (content == null ? "" : content));
        // Only the nickname, from 0 to its length, is clickable: nickname "Li" with content "ok"
        // gives "Li：ok" with 0-2 clickable. An empty nickname gives an empty span. textView must
        // be non-null, since setText is called on it.
        span.setSpan(userSpan(context, uid), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        enableLinks(textView);
    }

    public static void setReplySpan(Context context, TextView textView, String nickname, String content, int uid) {
        setReply(context, textView, nickname, content, uid);
    }

    public static void setReplyText(Context context, TextView textView, String nickname, String content, int uid) {
        setReply(context, textView, nickname, content, uid);
    }

    /**
     * 显示 "昵称 回复 被回复昵称：内容"，两个昵称都可点击打开用户主页
     */
    public static void setReplyToUser(Context context, TextView textView, String nickname, String replyNickname,
                                      String content, int uid, int replyUid) {
        String name = nickname == null ? "" : nickname;
        String replyName = replyNickname == null ? "" : replyNickname;
        String middle = " 回复 ";
        SpannableString span = smiled(context, textView,
                name + middle + replyName + "：" + (content == null ? "" : content));
        span.setSpan(userSpan(context, uid), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The reply name starts after the first name and the four-character separator (space, two
        // characters, space). Nickname "A" places it at 5, so a reply nickname "Bo" covers 5-7.
        int replyStart = name.length() + middle.length();
        span.setSpan(userSpan(context, replyUid), replyStart, replyStart + replyName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        enableLinks(textView);
    }

    public static void setReplyToSpan(Context context, TextView textView, String nickname, String replyNickname,
                                      String content, int uid, int replyUid) {
        setReplyToUser(context, textView, nickname, replyNickname, content, uid, replyUid);
    }

    public static void setReplyToText(Context context, TextView textView, String nickname, String replyNickname,
                                      String content, int uid, int replyUid) {
        setReplyToUser(context, textView, nickname, replyNickname, content, uid, replyUid);
    }

    public static void setReplyText(Context context, TextView textView, String nickname, String replyNickname,
                                    String content, int uid, int replyUid) {
        setReplyToUser(context, textView, nickname, replyNickname, content, uid, replyUid);
    }
}
