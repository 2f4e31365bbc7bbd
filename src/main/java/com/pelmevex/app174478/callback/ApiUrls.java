/*
 * Collects the endpoint addresses the app calls as string constants, grouped by area: side posts,
 * users, meeting, forum, rewards, wallet, orders and weather. Every constant except uploadImgUrl
 * is built by appending a path to apiBaseUrl. apiBaseUrl joins the base address from the
 * AppSettings singleton with the "v2_3/" version segment. uploadImgUrl instead comes from a string
 * resource. All values are computed once, when the class is first loaded, so AppSettings and the
 * resources must be ready by then, and a later change of base address never reaches these fields.
 * The class has no behavior; callers read the fields directly.
 */
package com.pelmevex.app174478.callback;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ResourceUtil;

/**
 * Static initializers run in declaration order, so apiBaseUrl must stay the first field because
 * every other address reads it. Moved below them, it would be rejected as a forward reference, or,
 * through a qualified name, give strings starting with "null". No separator is added, so
 * getBaseUrl() has to end in a slash. Some pairs share a path, such as meetEditUrl and
 * meetEditAltUrl ("meet/edit"), homeIndexUrl and homeIndexAltUrl ("home/index"), and rewardListUrl
 * and rewardListAltUrl, so editing one leaves its twin unchanged. viewThreadUrl ends in "?tid="
 * and needs the thread id appended.
 */
public class ApiUrls {

    // api v2版基础地址
    public static final String apiBaseUrl = AppSettings.getInstance().getBaseUrl() + "v2_3/";

    /**
     * 图片上传地址
     */
    public static final String uploadImgUrl = ResourceUtil
            .getString(R.string.upload_img_url);


    /**
     * Unlike uploadImgUrl, which is read from resources and does not include apiBaseUrl, this
     * token address sits under the versioned base: a base address "B/" gives
     * "B/v2_3/tool/get-upload-token".
     */
    public final static String uploadTokenUrl = apiBaseUrl + "tool/get-upload-token";
    /******************** 侧边 *********************/
    /**
     * 获取侧边
     */
    public final static String adminSideUrl = apiBaseUrl + "admin/side";
    /**
     * 侧边回复详情
     */
    public final static String adminSideReplyUrl = apiBaseUrl + "admin/side-reply";
    /**
     * 主题详情
     */
    public final static String adminThreadUrl = apiBaseUrl + "admin/thread";
    /**
     * 主题回复
     */
    public final static String adminThreadReplyUrl = apiBaseUrl + "admin/thread-reply";
    /**
     * wap版详情
     */
    public final static String viewThreadAdvanceUrl = apiBaseUrl + "wap/view-thread-advance";

    /**
     * 登录
     */
    public final static String loginUrl = apiBaseUrl + "user/login";


    /**
     * 是否开启图片验证码
     */
    public final static String allowOpenImageVerifyCodeUrl = apiBaseUrl
            + "user/allow-open-image-verifycode";

    /**
     * 验证码链接
     */
    public final static String authCodeUrl = apiBaseUrl + "user/authcode";

    /**
     * 检查验证码正确性
     */
    public final static String checkVerifyCodeUrl = apiBaseUrl
            + "user/check-verify-code";

    /**
     * 发送短信验证码
     */
    public final static String sendVerifyCodeUrl = apiBaseUrl
            + "user/send-verify-code";

    /**
     * 注册
     */
    public final static String registerUrl = apiBaseUrl + "user/register";

    /**
     * 用户名是否可用
     */
    public final static String checkUsernameUrl = apiBaseUrl
            + "user/check-username";


    /**
     * 我的收藏
     */
    public final static String myCollectionsUrl = apiBaseUrl
            + "user/my-collections";

    /**
     * 删除收藏
     */
    public final static String deleteCollectionUrl = apiBaseUrl
            + "user/delete-collection";
    /**
     * 用户当前状态
     */
    public final static String userStatusUrl = apiBaseUrl
            + "user/user-status";



    /**
     * 绑定第三方账号
     */
    public final static String bindPlatformAccountUrl = apiBaseUrl
            + "user/bind-platform-account";
    /**
     * 启动广告
     */
    public final static String startAdUrl = apiBaseUrl + "site/start-ad";

    /**
     * 用户相册
     */
    public final static String galleryUrl = apiBaseUrl + "user/gallery";
    /**
     * 加关注/取消关注
     */
    public final static String followUrl = apiBaseUrl + "user/follow";
    /**
     * 好友列表
     */
    public final static String friendsUrl = apiBaseUrl + "user/friends";
    /**
     * 用户的主题帖子
     */
    public final static String userThreadsUrl = apiBaseUrl + "user/user-threads";

    /**
     * 用户回复的帖子
     */
    public final static String userReplyThreadsUrl = apiBaseUrl + "user/user-reply-threads";
    /**
     * 消息列表
     */
    public final static String messageListUrl = apiBaseUrl + "user/message-list";
    /**
     * 删除消息
     */
    public final static String deleteMessageUrl = apiBaseUrl + "user/delete-message";

    /**
     * 对话列表
     */
    public final static String hlxDialogsUrl = apiBaseUrl + "message/hlx-dialogs";

    /**
     * 打开一个对话
     */
    public final static String hlxConversationUrl = apiBaseUrl + "message/hlx-conversation";
    /**
     * 我在侧边回复的消息
     */
    public final static String mySideRepliesUrl = apiBaseUrl + "user/my-side-replies";
    /**
     * 我发布的侧边消息列表
     */
    public final static String mySidesUrl = apiBaseUrl + "user/my-sides";

    /**
     * 用户列表
     */
    public final static String userListUrl = apiBaseUrl + "user/list";
    /**
     * 用户资料
     */
    public final static String informationUrl = apiBaseUrl + "user/information";
    /**
     * 编辑我的资料
     */
    public final static String editUserUrl = apiBaseUrl + "user/edit";
    /**
     * 资料检查是否需要更新
     */
    public final static String profileJudgeUrl = apiBaseUrl + "user/profile-judge";
    /**
     * 换绑手机号
     */
    public final static String changeMobileUrl = apiBaseUrl + "user/change-mobile";
    /**
     * 选择封面
     */
    public final static String selectCoverUrl = apiBaseUrl + "user/select-cover";
    /**
     * 修改显示的昵称
     */
    public final static String changeShowNameUrl = apiBaseUrl + "user/change-show-name";
    /**
     * 第三方登录
     */
    public final static String thirdLoginUrl = apiBaseUrl + "user/third-login";
    /**
     * 拉黑列表
     */
    public final static String badmanListUrl = apiBaseUrl + "user/badman-list";

    /**
     * 金币等级
     */
    public final static String goldLevelUrl = apiBaseUrl + "user/gold-level";
    /**
     * 是否有新的奖励
     */
    public final static String judgeNewGiftUrl = apiBaseUrl + "user/judge-new-gift";
    /**
     * 设置打赏文字
     */
    public final static String setRewardTextUrl = apiBaseUrl + "user/set-reward-text";
    /**
     * 远程头像
     */
    public final static String remoteAvatarUrl = apiBaseUrl + "user/remote-avatar";

    /**
     * 交友信息
     */
    public final static String jiaoyouInfoUrl = apiBaseUrl + "user/jiaoyou-info";
    /**
     * 发布或修改交友信息
     */
    public final static String meetEditUrl = apiBaseUrl + "meet/edit";

    /**
     * 是否关注了某个人
     */
    public final static String checkRelationUrl = apiBaseUrl + "message/check-relation";
    /**
     * 标签列表
     */
    public final static String tagListUrl = apiBaseUrl + "user/tag-list";
    /**
     * 设置标签
     */
    public final static String setTagUrl = apiBaseUrl + "user/set-tag";

    /**
     * 交友信息可见范围
     */
    public final static String meetPrivacyStatusUrl = apiBaseUrl + "meet/privacy-status";
    /**
     * 获取交友信息可见范围详情
     */
    public final static String meetPrivacyGetUrl
            = apiBaseUrl + "meet/privacy-get";
    /**
     * 是否参与了交友
     */
    public final static String isJoinMeetUrl
            = apiBaseUrl + "user/is-join-meet";
    /**
     * 发起交友
     */
    public final static String meetEditAltUrl
            = apiBaseUrl + "meet/edit";
    /******************** 首页 *********************/

    /**
     * 基本配置信息
     */
    public final static String baseSettingUrl = apiBaseUrl + "home/base-setting";
    /**
     * 首页版块 热门活动
     */
    public final static String homeActivitiesUrl = apiBaseUrl + "home/activities";

    /**
     * 首页版块 精彩推荐
     */
    public final static String getRecommendUrl = apiBaseUrl + "home/get-recommend";

    /**
     * 首页
     */
    public final static String homeIndexUrl = apiBaseUrl + "home/index";

    /**
     * 首页
     */
    public final static String homeIndexAltUrl = apiBaseUrl + "home/index";

    /**
     * 发现
     */
    public final static String discoverUrl = apiBaseUrl + "site/discover";


    /**
     * 发现日志记录
     */
    public final static String logDiscoverUrl = apiBaseUrl + "log/discover";
    /**
     * 交友 陌生人喜欢列表
     */
    public final static String strangerLikerListUrl = apiBaseUrl + "meet/stranger-liker-list";

    /**
     * 交友 我的喜欢列表
     */
    public final static String myLikerListUrl = apiBaseUrl + "meet/my-liker-list";
    /******************** 附近 *********************/
    /**
     * 附近用户列表
     */
    public final static String nearUserListUrl = apiBaseUrl + "side/near-user-list";

    /**
     * 附近列表
     */
    public final static String nearListUrl = apiBaseUrl + "user/near-list";



    /**
     * 获取用户信息
     */
    public final static String getUserInfoUrl = apiBaseUrl
            + "user/get-user-info";


    /******************** 聊天相关 ********************/

    /**
     * 私聊权限
     */
    public final static String chatPermissionsUrl = apiBaseUrl
            + "message/chat-permissions";

    /**
     * 个人中心粉丝列表
     */
    public final static String followersUrl = apiBaseUrl + "user/followers";
    /**
     * 加入,解除拉黑
     */
    public final static String badmanUrl = apiBaseUrl + "user/badman";

    /**
     * 消息中心欢迎语
     */
    public final static String welcomeUrl = apiBaseUrl + "site/welcome-to-qianfan";

    /**
     * 消息列表
     */
    public final static String messageMessageListUrl = apiBaseUrl + "message/message-list";

    /**
     * 消息列表删除
     */
    public final static String messageMessageListDelUrl = apiBaseUrl + "message/message-list-del";


    /**
     * 金币列表
     */
    public final static String goldListUrl = apiBaseUrl + "message/list-gold";

    /**
     * 金币列表删除
     */
    public final static String goldListDelUrl = apiBaseUrl + "message/list-gold-del";

    /**
     * 交友消息列表
     */
    public final static String jiaoyouMessageListUrl = apiBaseUrl + "message/jiaoyou-message-list";

    /**
     * 交友消息列表 删除
     */
    public final static String jiaoyouMessageListDelUrl = apiBaseUrl + "message/jiaoyou-message-list-del";

    /**
     * 推送设置列表
     */
    public final static String alertSetListUrl = apiBaseUrl + "message/alert-set-list";

    /**
     * 推送设置修改
     */
    public final static String alertSetChangeUrl = apiBaseUrl + "message/alert-set-change";


    /**
     * 删除位置
     */
    public final static String delLbsInfoUrl = apiBaseUrl + "user/del-lbs-info";

    /**
     * 侧边话题
     */
    public final static String sideTopicUrl = apiBaseUrl + "side/topic";

    /**
     * 热门标签列表
     */
    public final static String tagHotListUrl = apiBaseUrl + "tag/hot-list";

    /**
     * 搜索话题
     */
    public final static String searchTopicUrl = apiBaseUrl + "side/search-topic";


    /**
     * 获取新话题
     */
    public final static String newTopicsUrl = apiBaseUrl + "side/new-topics";

    /**
     * 列表中的广告
     */
    public final static String sideRecommendAdUrl = apiBaseUrl + "side/recommend-ad";


    /**
     * 关注的侧边列表
     */
    public final static String followSideListUrl = apiBaseUrl + "side/follow-side-list";

    /**
     * 话题排行榜
     */
    public final static String topicsRankUrl = apiBaseUrl + "side/topics-rank";

    /**
     * 侧边热门用户
     */
    public final static String hotUserListUrl = apiBaseUrl + "side/hot-user-list";

    /**
     * 最新侧边列表
     */
    public final static String sideNewListUrl = apiBaseUrl + "side/new-list";

    /**
     * 按位置获取侧边
     */
    public final static String sidesByPositionUrl = apiBaseUrl + "side/get-sides-by-position";

    /**
     * 热门侧边列表
     */
    public final static String sideHotListUrl = apiBaseUrl + "side/hot-list";

    /**
     * 话题最新列表
     */
    public final static String topicNewListUrl = apiBaseUrl + "side/topic-new-list";

    /**
     * 话题热门列表
     */
    public final static String topicHotListUrl = apiBaseUrl + "side/topic-hot-list";

    /**
     * 侧边详情
     */
    public final static String sideViewUrl = apiBaseUrl + "side/view";

    /**
     * 我发布的话题列表
     */
    public final static String myTopicsUrl = apiBaseUrl + "side/my-topics";
    /**
     * 回复侧边
     */
    public final static String sideReplyUrl = apiBaseUrl + "side/reply";

    /**
     * 删除侧边回复
     */
    public final static String sideDeleteReplyUrl = apiBaseUrl + "side/delete-reply";

    /**
     * 发布侧边信息
     */
    public final static String sideCreateUrl = apiBaseUrl + "side/create";
    /**
     * 点赞某条侧边
     */
    public final static String sideLikeUrl = apiBaseUrl + "side/like";
    /**
     * 收藏某条侧边
     */
    public final static String sideCollectUrl = apiBaseUrl + "side/collect";
    /**
     * 参与该话题的用户
     */
    public final static String topicUserListUrl = apiBaseUrl
            + "side/topic-user-list";
    /**
     * 点赞用户列表
     */
    public final static String likeUserListUrl = apiBaseUrl
            + "side/like-user-list";
    /**
     * 发布时的话题列表
     */
    public final static String postTopicListUrl
            = apiBaseUrl + "side/post-topic-list";

    /**
     * Topic search for posting. Its path differs from searchTopicUrl ("side/search-topic"), so the
     * two are not interchangeable. It is the companion of postTopicListUrl
     * ("side/post-topic-list").
     */
    public final static String postSearchTopicUrl
            = apiBaseUrl + "side/post-search-topic";

    /**
     * 删除侧边信息
     */
    public final static String sideDeleteUrl
            = apiBaseUrl + "side/delete";

    /**
     * 关注话题
     */
    public final static String followTopicUrl
            = apiBaseUrl + "side/follow-topic";
    /**
     * 回复侧边
     */
    public final static String sideReplyPostUrl
            = apiBaseUrl + "side/reply";
    /**
     * 删除侧边回复
     */
    public final static String sideDeleteReplyAltUrl
            = apiBaseUrl + "side/delete-reply";


    /******************** 交友 *********************/

    /**
     * 交友列表
     */
    public final static String meetListUrl = apiBaseUrl
            + "meet/list";

    // 交友推荐广告
    public final static String meetRecommendAdUrl = apiBaseUrl
            + "meet/recommend-ad";


    /**
     * 打招呼列表
     */
    public final static String hiListUrl = apiBaseUrl
            + "message/hi-list";

    /**
     * 打招呼
     */
    public final static String sayHiUrl = apiBaseUrl + "message/say-hi";


    /**
     * 交友通知
     */
    public final static String meetNoticeUrl = apiBaseUrl
            + "meet/notice";

    /**
     * 查看交友信息
     */
    public final static String meetViewUrl = apiBaseUrl
            + "meet/view";

    /**
     * 再次查看交友信息
     */
    public final static String meetViewAgainUrl = apiBaseUrl
            + "meet/view-again";

    /**
     * 交友选择
     */
    public final static String meetChoiceUrl = apiBaseUrl
            + "meet/choice";

    /******************** 论坛 *********************/

    /**
     * 网页版帖子详情
     */
    public final static String viewThreadUrl = apiBaseUrl
            + "wap/view-thread?tid=";

    /**
     * 版块聚合
     */
    public final static String forumJuheUrl = apiBaseUrl
            + "forum/juhe";
    /**
     * 热门主题
     */
    public final static String hotThreadsUrl = apiBaseUrl
            + "forum/get-hot-threads";

    /**
     * 帖子列表
     */
    public final static String threadsUrl = apiBaseUrl + "forum/get-threads";

    /**
     * 随机版块
     */
    public final static String randomForumsUrl = apiBaseUrl
            + "forum/get-random-forums";

    /**
     * 收藏一个版块
     */
    public final static String collectForumUrl = apiBaseUrl
            + "forum/collect-forum";
    /**
     * 版块列表
     */
    public final static String forumsUrl = apiBaseUrl + "forum/forums";

    /**
     * 收藏/取消收藏版块
     */
    public final static String collectForumAltUrl = apiBaseUrl + "forum/collect-forum";
    /**
     * 获取下级版块
     */
    public final static String subforumsUrl
            = apiBaseUrl + "forum/get-subforums";
    /**
     * 搜索版块
     */
    public final static String searchForumUrl = apiBaseUrl + "forum/search-forum";

    /**
     * 版块信息
     */
    public final static String forumInfoUrl
            = apiBaseUrl + "forum/forum-info";
    /**
     * 发布新帖
     */
    public final static String postNewThreadUrl
            = apiBaseUrl + "forum/post-new-thread";
    /**
     * 收藏帖子
     */
    public final static String collectThreadUrl
            = apiBaseUrl + "forum/collect-thread";

    /**
     * ping 帖子
     */
    public final static String pingThreadUrl
            = apiBaseUrl + "forum/ping-thread";

    /**
     * 回复帖子
     */
    public final static String replyThreadUrl
            = apiBaseUrl + "forum/reply-thread";

    /******************** 打赏 *********************/

    // 打赏
    public final static String rewardUrl = apiBaseUrl
            + "reward/reward";


    // 打赏列表
    public final static String rewardListUrl = apiBaseUrl
            + "reward/reward-list";

    /**
     * 打赏用户信息
     */
    public final static String rewardUserInfoUrl
            = apiBaseUrl + "reward/user-info";


    /******************** 其他 *********************/

    // 分享统计
    public final static String shareSumUrl = apiBaseUrl
            + "site/share-sum";

    /**
     * 举报相关
     */
    public final static String reportUrl = apiBaseUrl + "site/report";

    /**
     * 域名拦截
     */
    public final static String domainFilterUrl
            =apiBaseUrl+ "site/domain-filter";

    /**
     * 是否新安装
     */
    public final static String isNewInstallUrl
            =apiBaseUrl+ "site/is-new-install";

    /**
     * 填充渠道标识
     */
    public final static String fillChannelUrl
            =apiBaseUrl+ "site/fill-channel";

    /**
     * 检查是否有可更新版本
     */
    public final static String updateUrl
            = apiBaseUrl + "site/update";

    /**
     * 远程检查是否有可更新版本
     */
    public final static String updateRemoteUrl
            = apiBaseUrl + "site/update-remote";

    /******************** 统计部分跟踪 *********************/

    /**
     * 广告日志记录
     */
    public final static String logAdvertUrl = apiBaseUrl
            + "log/advert";

    /**
     * 导航栏日志记录
     */
    public final static String logBarUrl = apiBaseUrl
            + "log/bar";

    /**
     * 入口日志记录
     */
    public final static String logEntranceUrl = apiBaseUrl
            + "log/entrance";

    /******************** 支付宝、微信支付相关 *********************/

    /**
     * 支付宝下单
     */
    public final static String alipayUnifiedOrderUrl
            = apiBaseUrl + "alipay/unified-order";

    /**
     * 微信下单
     */
    public final static String wxpayUnifiedOrderUrl
            = apiBaseUrl + "wxpay/unified-order";
    /******************** 登陆 *********************/
    /**
     * 发送登陆验证码到手机
     */
    public final static String sendForLoginUrl
            = apiBaseUrl + "user/send-for-login";

    /**
     * 验证码登录
     */
    public final static String verifyCodeLoginUrl
            = apiBaseUrl + "user/verifycode-login";

    /**
     *  设置默认头像
     */
    public final static String defaultAvatarUrl
            = apiBaseUrl + "user/default-avatar";

    /******************** 财务相关 *********************/
    /**
     * 我的钱包
     */
    public final static String walletAccountUrl
            = apiBaseUrl+"wallet/account";

    /**
     * 账单列表
     */
    public final static String billListUrl
            = apiBaseUrl+"wallet/bill-list";

    /**
     * 我的打赏
     */
    public final static String myRewardListUrl
            = apiBaseUrl+"reward/my-list";

    /**
     * 账单详情
     */
    public final static String billInfoUrl
            = apiBaseUrl+"wallet/bill-info";

    /**
     * 地址相关 - 地址列表
     */
    public final static String addressListUrl
            = apiBaseUrl+"address/list";

    /**
     * 地址相关 - 地址删除
     */
    public final static String addressDeleteUrl
            = apiBaseUrl+"address/delete";

    /**
     * 地址相关 - 添加收货地址
     */
    public final static String addressAddUrl
            = apiBaseUrl+"address/add";

    /**
     * 地址相关 - 修改收货地址
     */
    public final static String addressModifyUrl
            = apiBaseUrl+"address/modify";

    /**
     * 地址相关 - 设为默认收货地址
     */
    public final static String addressSetDefaultUrl
            = apiBaseUrl+"address/set-default";

    /**
     * 地址相关 - 省份列表
     */
    public final static String provincesUrl
            = apiBaseUrl+"address/get-provinces";

    /**
     * 地址相关 - 城市列表
     */
    public final static String citiesUrl
            = apiBaseUrl+"address/get-cities";

    /**
     * 地址相关 - 地区列表
     */
    public final static String areasUrl
            = apiBaseUrl+"address/get-areas";


    /**
     * 提现申请
     */
    public final static String cashApplyUrl = apiBaseUrl
            + "wallet/cash-apply";

    /**
     * 礼品列表
     */
    public final static String giftListUrl = apiBaseUrl
            + "wallet/gift-list";

    /**
     * 提现首页
     */
    public final static String cashIndexUrl = apiBaseUrl
            + "wallet/cash-index";

    /**
     * 获取版块
     */
    public final static String getForumUrl = apiBaseUrl
            + "forum/get-forum";

    /**
     * 获取待支付的订单信息
     */
    public final static String orderForPayUrl
            = apiBaseUrl + "order/get-order-for-pay";

    /**
     * 订单支付结果
     */
    public final static String payResultUrl
            = apiBaseUrl + "order/pay-result";

    /**
     * 购买金币
     */
    public final static String buyGoldUrl
            = apiBaseUrl +"wallet/buy-gold";
    /**
     * 充值
     */
    public final static String rechargeUrl
            = apiBaseUrl +"wallet/recharge";


    /******************** 支付 *********************/

    /**
     * 支付订单
     */
    public final static String payOrderUrl
            = apiBaseUrl +"order/pay-order";

    /**
     * 钱包第三方
     */
    public final static String thirdPartyWalletUrl
            = apiBaseUrl +"wallet/third-party";



    /******************** 验证+密码 *********************/


    /**
     * 发送验证码到用户手机
     */
    public final static String sendMyVerifyCodeUrl
            = apiBaseUrl+"user/send-my-verify-code";


    /**
     * 验证手机验证码
     */
    public final static String verifyMyPhoneCodeUrl
            = apiBaseUrl+"user/verify-my-phone-code";


    /**
     * 绑定第三方
     */
    public final static String bindThirdPlatformUrl
            = apiBaseUrl+"user/bind-third-platform";


    /**
     * 用户修改密码
     */
    public final static String changePwdUrl
            = apiBaseUrl + "user/change-pwd";

    /**
     * 重置密码
     */
    public final static String resetPwdUrl
            = apiBaseUrl + "user/reset-pwd";

    /**
     * 找回支付密码
     */
    public final static String findPaymentKeyUrl
            = apiBaseUrl + "wallet/find-payment-key";


    /******************** 订单 *********************/
    /**
     * 关闭订单
     */
    public final static String closeOrderUrl
            = apiBaseUrl +"order/close-order";

    /**
     * 创建订单
     */
    public final static String createOrderUrl
            = apiBaseUrl +"order/create-order";

    /**
     * 天气-城市天气详情
     */
    public final static String cityWeatherDetailUrl
            = apiBaseUrl +"tool/city-weather-detail";

    /**
     * 天气-更多天气
     */
    public final static String cityWeatherMoreUrl
            = apiBaseUrl +"tool/city-weather-more";

    /**
     * 天气-更多城市
     */
    public final static String cityMoreUrl
            = apiBaseUrl +"tool/city-more";


    /**
     * 打赏列表
     */
    public final static String rewardListAltUrl
            = apiBaseUrl + "reward/reward-list";


    // ************************ 天气 ****************************
    /**
     * 天气接口
     */
    public final static String weatherUrl
            = apiBaseUrl+"tool/weather";
}
