/*
 * Drives the swipe-card meet screen through shared state: the cards list (also read by
 * cardAdapter), the page counter, and the times and position counters sent with every choice. init
 * hides the extra panels, wires both buttons and the card swipe to choose(), and starts the first
 * loadCards. Each successful load replaces the list and ends in showCards, which rebuilds the
 * stack from the list. choose() takes the head card off the list and redraws before it posts the
 * choice, so the card leaves the screen whatever the server answers.
 */
package com.pelmevex.app174478.fragment.pai;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiFriendPairActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseIntEntity;
import com.pelmevex.app174478.entity.pai.PaiFriendMeetEntity;
import com.pelmevex.app174478.fragment.pai.adapter.PaiFriendMeetAdapter;
import com.pelmevex.app174478.wedgit.DragCardsView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Meet page (swipe cards): the cards of the people to meet (meet/view) are stacked in the card
 * view, the first on top. Like and dislike (the buttons, or swiping the top card right or left) send
 * the choice (meet/choice) and take the top card away; a like that the other returned makes a pair,
 * shown by PaiFriendPairActivity. When no card is left the no-data view offers to see the passed
 * cards again (meet/view-again).
 */
public class PaiFriendMeetFragment extends BaseFragment {

    // Bound by PaiFriendMeetFragment_ViewBinding.
    DragCardsView mDragCardsView;
    ImageView btn_dislike;
    ImageView btn_like;
    RelativeLayout rl_time;
    TextView tv_time;
    Button btn_again;
    RelativeLayout rl_edit;
    Button btn_edit;
    SimpleDraweeView smv_pai_friend;
    RelativeLayout rl_tips;
    TextView tv_tips;
    RelativeLayout rl_nodata;
    ImageView iv_magnifying_glass;

    /**
     * Caps how many card views each redraw builds; with five cards, only indices 2, 1 and 0 are
     * added.
     */
    private static final int VISIBLE_CARDS = 3;

    private ForumApi<PaiFriendMeetEntity> meetRequest;
    /**
     * The same list instance goes to cardAdapter in init, so removals made by choose() are seen by
     * the adapter. Index 0 is always the top card.
     */
    private List<PaiFriendMeetEntity.PaiFriendMeetData.PaiFriendMeetList> cards = new ArrayList<>();
    private PaiFriendMeetAdapter cardAdapter;
    /**
     * Starts at 1, moves on only after a load with ret 0, and goes back to 1 when the again button
     * is pressed.
     */
    private int page = 1;
    private ForumApi<BaseIntEntity> choiceRequest;
    /** How many choices were made on this page, and the place of the chosen card in its batch. */
    private int times;
    /**
     * position is reset to 0 for each loaded batch and post-incremented per choice, while times
     * only grows. After a load, three choices send (times, position) as (1,0), (2,1), (3,2); the
     * next batch makes the fourth send (4,0).
     */
    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_friend_meet;
    }

    @Override
    protected void init() {
        // One request object serves both the normal and the passed-cards fetch.
        meetRequest = new ForumApi<>();
        cardAdapter = new PaiFriendMeetAdapter(context, cards);
        rl_time.setVisibility(View.GONE);
        rl_edit.setVisibility(View.GONE);
        rl_tips.setVisibility(View.GONE);
        // The own avatar is shown only when logged in with user data; the "" + prefix gives
        // Uri.parse a string even for a null url.
        if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUserDataEntity() != null) {
            smv_pai_friend.setImageURI(Uri.parse("" + MyApplication.getInstance().getUserDataEntity().getFaceurl()));
        }
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        btn_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        // Swiping right counts as a like and left as a pass, the same path the buttons take.
        mDragCardsView.setOnSwipeListener(new DragCardsView.OnSwipeListener() {
            @Override
            public void onSwiped(boolean right) {
                choose(right);
            }
        });
        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging before asking again for the cards that were passed.
                page = 1;
                loadCards(true);
            }
        });
        loadCards(false);
    }

    /**
     * Loads a page of cards; again = true asks for the cards already seen.
     */
    private void loadCards(final boolean again) {
        DefaultResultCallback callback = new DefaultResultCallback<PaiFriendMeetEntity>() {
            @Override
            public void onResponse(PaiFriendMeetEntity response) {
                handleCards(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The magnifying glass stays visible while a load is in flight.
                iv_magnifying_glass.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // The view may already be unbound when the request finishes.
                if (iv_magnifying_glass != null) {
                    iv_magnifying_glass.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Redrawing on error keeps the no-data view and the button states in line with
                // whatever cards remain.
                showCards();
            }

            private void handleCards(PaiFriendMeetEntity entity) {
                // The helper calls the base onResponse itself, as the outer override does not.
                super.onResponse(entity);
                // A null card view means the fragment's view is gone, so nothing is drawn.
                if (mDragCardsView == null) {
                    return;
                }
                // A successful answer replaces the list rather than appending to it, and restarts
                // position for the new batch.
                if (entity.getRet() == 0) {
                    cards.clear();
                    position = 0;
                    if (entity.getData() != null && entity.getData().getList() != null) {
                        cards.addAll(entity.getData().getList());
                    }
                    page++;
                } else if (context != null) {
                    Toast.makeText(context, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                }
                showCards();
            }
        };
        if (again) {
            meetRequest.fetchPassedMeetCards(page, callback);
        } else {
            meetRequest.fetchMeetCards(page, 0, callback);
        }
    }

    /**
     * Sends the choice about the top card (type 1 like, 0 pass) and takes the card away; the answer
     * 1 means that the other likes me too.
     */
    private void choose(boolean like) {
        // With no card there is nothing to send; the swipe can still fire even though the buttons
        // are disabled.
        if (cards.isEmpty()) {
            return;
        }
        // The card is removed before the request, so a failed send does not put it back.
        final PaiFriendMeetEntity.PaiFriendMeetData.PaiFriendMeetList card = cards.remove(0);
        showCards();
        if (choiceRequest == null) {
            choiceRequest = new ForumApi<>();
        }
        times++;
        choiceRequest.sendMeetChoice(card.getUser_id(), like ? 1 : 0, times, position++, new DefaultResultCallback<BaseIntEntity>() {
            @Override
            public void onResponse(BaseIntEntity response) {
                handleChoice(response);
            }

            private void handleChoice(BaseIntEntity response) {
                super.onResponse(response);
                if (response.getRet() != 0) {
                    if (context != null) {
                        Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.getData() == 1 && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), PaiFriendPairActivity.class);
                    intent.putExtra("uid", card.getUser_id());
                    intent.putExtra("is_join", 1);
                    intent.putExtra("user_name", card.getUser_name());
                    intent.putExtra("user_avater", card.getUser_avatar());
                    intent.putExtra("age", card.getAge());
                    intent.putExtra("distance", card.getDistance());
                    intent.putExtra("height", card.getHeight());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Stacks up to three cards, the first one on top; with none left the no-data view shows.
     */
    private void showCards() {
        if (mDragCardsView == null) {
            return;
        }
        // The stack is rebuilt from scratch. Cards are added from the last index down, so card 0
        // is the last child and is drawn above the others.
        mDragCardsView.removeAllViews();
        cardAdapter.notifyDataSetChanged();
        int count = Math.min(VISIBLE_CARDS, cards.size());
        for (int i = count - 1; i >= 0; i--) {
            View card = cardAdapter.getView(i, null, mDragCardsView);
            mDragCardsView.addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // An empty list shows the no-data view and disables like and dislike.
        boolean empty = cards.isEmpty();
        rl_nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
        btn_like.setEnabled(!empty);
        btn_dislike.setEnabled(!empty);
    }
}
