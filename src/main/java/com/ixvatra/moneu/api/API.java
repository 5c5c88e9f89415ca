/*
 * Server endpoint paths kept as public static final String constants, grouped by feature: platform
 * config, login, user info, points, membership, sessions, agents, resources, IM, scripts, memory
 * parts, prompt templates, user settings, products, remote, cards and invites. Every value starts
 * with /moneu/android/ and has no scheme or host, so a base address must be added to form a full
 * URL. These are compile-time constants, so Java copies their values into each class that reads
 * them, and changing one means recompiling those readers. Constant names do not always match their
 * paths: ai_delete points at changeStatus, chat at chat/object and mode_list at controlModel/list.
 * Search by path string when tracing a request.
 */
package com.ixvatra.moneu.api;

/**
 * Final, with a private constructor, so it cannot be subclassed or instantiated from outside;
 * every value a caller needs is static.
 */
public final class API {

    /**
     * Created eagerly when the class loads. It has no instance fields, so API.INSTANCE.x reads the
     * same static value as API.x.
     */
    public final static API INSTANCE = new API();
    /**
     * Private, so INSTANCE is the only instance ordinary code can obtain; the body is empty
     * because all data is static.
     */
    private API() {
    }

    /**
     * 平台配置
     */
    // 获取应用版本信息
    public final static String app_version_info = "/moneu/android/common/appVersionInfo";
    // 获取开屏页
    public final static String open_screen = "/moneu/android/common/openScreen";
    // 支持语言
    public final static String setting_supported_Languages = "/moneu/android/common/supportedLanguages";
    // 运营链接
    public final static String common_links = "/moneu/android/common/commonLinks";

    /**
     * 认证和登录
     */
    // 用户协议认证
    public final static String auth = "/moneu/android/user/author/auth";
    // 微信授权登录
    public final static String wx_login = "/moneu/android/login/wx/bind";
    // 申请发送验证码
    public static final String sendMobileVerification = "/moneu/android/login/sendMobileVerification";
    // 手机号登录
    public final static String withMobile = "/moneu/android/login/withMobile";
    // 退出登录
    public final static String logout = "/moneu/android/user/logout";
    // 注销账号
    public final static String logoff = "/moneu/android/user/logoff";

    /**
     * 登录用户信息管理
     */
    // 获取用户信息
    public final static String user_info = "/moneu/android/user/info";
    // 编辑用户信息
    public final static String user_edit1 = "/moneu/android/user/info/edit";
    // 用户（商务）实名认证
    public final static String identityAuth = "/moneu/android/user/identityAuth";

    /**
     * 积分商城
     */
    // 积分商城奖励列表
    public final static String points_mall_list = "/moneu/android/points/mall/list";
    // 积分兑换奖励
    public final static String points_mall_exchange = "/moneu/android/points/mall/exchange";
    // 积分兑换、 获得记录
    public final static String points_record_list = "/moneu/android/points/record/list";
    // 积分包列表
    public final static String points_package_list = "/moneu/android/points/package/list";
    // 购买积分（下单，获取预生成订单）
    public final static String points_recharge_create = "/moneu/android/points/recharge/create";

    /**
     * 会员
     */
    // 开通会员（充值）
    public final static String member_open = "/moneu/android/member/open";
    // 会员权益
    public final static String member_benefit = "/moneu/android/member/benefit";

    /**
     * 会话管理
     */
    // 置顶会话
    public final static String session_top = "/moneu/android/chat/session/top";
    // 取消置顶会话
    public final static String session_cancel_top = "/moneu/android/chat/session/cancelTop";
    // 查询会话列表
    public final static String session_list = "/moneu/android/chat/session/list";
    // 移除会话
    public final static String session_remove = "/moneu/android/chat/session/remove";

    /**
     * 智能体
     */
    // 点击广场智能架
    public final static String plaza = "/moneu/android/chat/plaza";
    // 智能架字段查询
    public final static String chat = "/moneu/android/chat/object";
    // 查询我的对象列表
    public final static String my_ai_list = "/moneu/android/object/list";
    /**
     * Has no label of its own and sits in the agent group; like the call and chat paths around it,
     * it lives under the chat segment.
     */
    public final static String s2s_callback = "/moneu/android/chat/s2s/callback";
    // 创建 音视频通话
    public static final String call_create = "/moneu/android/chat/call/create";
    // 结束 音视频通话
    public final static String call_end = "/moneu/android/chat/call/end";
    // 新增Ai朗读语音
    public static final String saveVoice = "/moneu/android/voice/saveVoice";
    // 新增Ai朗读语音测试
    public static final String streamTts = "/moneu/android/voice/streamTts";
    // 编辑智能架
    public final static String ai_edit = "/moneu/android/object/edit";
    // 编辑故事
    public final static String edit_story = "/moneu/android/object/editStory";
    // 修改状态 （删除、恢复）
    public final static String ai_delete = "/moneu/android/object/changeStatus";
    // 详情
    public final static String ai_detail = "/moneu/android/object/detail";
    // 剧本故事详情
    public final static String detail_story = "/moneu/android/object/detailStory";
    // 剧本故事列表
    public final static String list_story = "/moneu/android/object/listStory";
    // 智能体分类
    public final static String listCateGory = "/moneu/android/object/listCateGory";
    // 搜索智能体
    public final static String search = "/moneu/android/user/search";
    // 编辑聊天记录
    public final static String edit_chat_record = "/moneu/android/chat/editChatRecord";
    // 移除会话（批量）
    public final static String remove_chat_records = "/moneu/android/chat/removeChatRecords";
    // 重新生成回复
    public final static String regener_chat_record = "/moneu/android/chat/regenerateChatRecord";
    // 获取智能体版本列表
    public final static String listChatVersions = "/moneu/android/chat/listChatVersions";
    // 切换智能体版本
    public final static String switch_version = "/moneu/android/chat/switchChatVersion";
    // 开启记忆
    public final static String open_memory = "/moneu/android/chat/openMemory";
    // 关闭记忆
    public final static String close_memory = "/moneu/android/chat/closeMemory";
    // 重置会话
    public final static String reset_play_session = "/moneu/android/chat/resetPlaySession";
    // 填充灵感
    public final static String inspiration_reply = "/moneu/android/chat/inspirationReply";
    // 开启状态总结
    public final static String openStatusSummary = "/moneu/android/chat/openStatusSummary";
    // 更新状态总结
    public final static String editStatusSummary = "/moneu/android/chat/editStatusSummary";
    // 获取状态总结
    public final static String getStatusSummary = "/moneu/android/chat/getStatusSummary";
    // 创建 语音克隆音频上传获取签名
    public final static String cloneVoiceUpload = "/moneu/android/voice/cloneVoiceUpload";
    // 设计音色
    public final static String designVoice = "/moneu/android/voice/designVoice";
    // 支付 语音克隆
    public final static String payCustomVoice = "/moneu/android/voice/payCustomVoice";
    // 关闭状态总结
    public final static String closeStatusSummary = "/moneu/android/chat/closeStatusSummary";
    // 拉取支付结果
    public final static String pullResult = "/moneu/android/pay/pullResult";
    // 查询支持的智能体语音列表
    public final static String listAgentVoice = "/moneu/android/voice/listAgentVoice";
    // 查询我的语音列表
    public final static String listMyVoice = "/moneu/android/voice/listMyVoice";
    // 获取智能体语音详情
    public final static String getVoiceProductInfo = "/moneu/android/voice/getVoiceProductInfo";

    /**
     * 资源管理
     */
    // 上传图片
    public final static String oss_sign = "/moneu/android/resource/oss/sign";
    // 生成图片
    public final static String gen_img = "/moneu/android/resource/genImg";
    // 支持的图片生成风格
    public final static String list_gen_img_style = "/moneu/android/resource/listGenImgStyle";
    // 消息通知
    public final static String resource_notification = "/moneu/android/resource/notification";
    // 系统banner 列表
    public final static String banner_list = "/moneu/android/resource/banner";
    // 音色列表
    public final static String voice_list = "/moneu/android/resource/voice/list";
    // 音色模版
    public final static String voice_template = "/moneu/android/resource/voice/template";
    // 复刻音色
    public final static String voice_reprint = "/moneu/android/resource/voice/reprint/upload";
    // 编辑复刻
    public final static String voice_edit = "/moneu/android/resource/voice/edit";

    /**
     * IM即时消息
     */
    public final static String im_send = "/moneu/android/im/send";
    // 群组内插入玩法
    public final static String guessControl = "/moneu/android/im/guessControl";
    // 提交答案
    public final static String guessAnswer = "/moneu/android/im/guessAnswer";
    // 查看消息状态
    public final static String message_status = "/moneu/android/chat/getMessageStatus";
    // 已读消息
    public final static String read_message_done = "/moneu/android/chat/readMessageDone";
    // 重设故事进度
    public final static String resetScriptContext = "/moneu/android/story/resetScriptContext";
    // 群聊中发起推荐玩法
    public final static String recommend_control_model = "/moneu/android/im/recommendControlModel";

    /**
     * 剧本读取上下文
     */
    // 剧本阅读进度
    public final static String story_script_context = "/moneu/android/story/script/context";
    // 上传剧本阅读进度
    public final static String story_upload_script_context = "/moneu/android/story/uploadScriptContext";
    // 剧本对话列表
    public final static String story_script_dialogue_list = "/moneu/android/story/script/dialogue/list";

    /**
     * 记忆片段操作
     */
    public final static String addMemoryPart = "/moneu/android/chat/addMemoryPart";
    /**
     * Shares the chat segment and the MemoryPart suffix with addMemoryPart above; these camelCase
     * constant names repeat the final path segment exactly.
     */
    public final static String deleteMemoryPart = "/moneu/android/chat/deleteMemoryPart";
    /**
     * Edit counterpart of the add and delete paths; all three differ only in the verb before
     * MemoryPart.
     */
    public final static String editMemoryPart = "/moneu/android/chat/editMemoryPart";
    /**
     * Named in snake_case with its words reordered, unlike the three camelCase memory-part
     * constants above, though its path ends in listMemoryPart in the same pattern.
     */
    public final static String memory_part_list = "/moneu/android/chat/listMemoryPart";

    /**
     * Prompt模板
     */
    // 用户个人模板列表
    public final static String prompt_setting_list = "/moneu/android/user/promptSetting/list";
    // 删除
    public final static String prompt_setting_delete = "/moneu/android/user/promptSetting/delete";
    // 单个编辑
    public final static String prompt_setting_edit = "/moneu/android/user/promptSetting/edit";
    // 绑定Prompt模板
    public final static String prompt_setting_bind = "/moneu/android/user/promptSetting/bind";
    // 获取 绑定的模板
    public final static String prompt_setting_get_bound = "/moneu/android/user/promptSetting/getBound";

    /**
     * 用户配置
     */
    // 用户配置
    public final static String user_setting_update = "/moneu/android/user/setting/update";
    /**
     * Read counterpart of user_setting_update; both sit under user/setting and differ only in the
     * last segment.
     */
    public final static String user_setting_get = "/moneu/android/user/setting/get";

    /**
     * 商品
     */
    public final static String ali_voice_token = "/moneu/android/config/token";
    /**
     * Start of the product paths. list, bind and access sit directly under product, while the
     * controlModel paths below add one more segment.
     */
    public final static String product_list = "/moneu/android/product/list";
    public final static String product_bind = "/moneu/android/product/bind";
    /**
     * Last of the plain product paths; the names of the list, bind and access constants match
     * their final segment.
     */
    public final static String product_access = "/moneu/android/product/access";
    /**
     * Plaza path for control models; the constants after it use "mode" in their names for this
     * same controlModel segment.
     */
    public final static String control_model_plaza = "/moneu/android/product/controlModel/plaza";
    /**
     * Named mode_list but points at controlModel/list, so a mode prefix in these names refers to
     * the controlModel segment.
     */
    public final static String mode_list = "/moneu/android/product/controlModel/list";
    /**
     * Collect action under controlModel. Its list counterpart is not a sibling path here; it sits
     * under collectControlModel/v2.
     */
    public final static String mode_collect = "/moneu/android/product/controlModel/collect";
    /**
     * Uses a separate collectControlModel segment plus a v2 step, so its prefix differs from
     * mode_collect's even though both deal with collecting.
     */
    public final static String new_mode_collect_list = "/moneu/android/product/collectControlModel/v2/list";
    /**
     * Launch action, under the same controlModel segment as edit and collect.
     */
    public final static String mode_launch = "/moneu/android/product/controlModel/launch";
    /**
     * Unversioned edit. mode_v2_edit below puts v2 before the action, so the two are separate
     * endpoints, and changing one does not affect the other.
     */
    public final static String mode_edit = "/moneu/android/product/controlModel/edit";
    public final static String mode_v2_edit = "/moneu/android/product/controlModel/v2/edit";
    /**
     * Visibility switch under controlModel; its name drops the mode prefix that the sibling
     * constants use.
     */
    public final static String switch_visible = "/moneu/android/product/controlModel/switchVisible";
    /**
     * Unversioned story list; the v2 path below puts the version before story, not after the
     * resource as controlModel/v2/edit does.
     */
    public final static String product_story_list = "/moneu/android/product/story";
    public final static String product_story_v2_list = "/moneu/android/product/v2/story";
    /**
     * Kept in the product group although its path is under im; it is the v2 counterpart of
     * guessControl in the IM group.
     */
    public final static String guess_control_v2 = "/moneu/android/im/v2/guessControl";
    /**
     * Also placed in the product group, but lives under chat/v2; the constant name gives no hint
     * of the chat segment.
     */
    public final static String select_device_v2 = "/moneu/android/chat/v2/selectDevice";

    /**
     * 远程监管
     */
    public final static String remote_decode = "/moneu/android/remote/message/decode";
    /**
     * Launch and terminate sit directly under remote, while remote_decode above adds a message
     * segment.
     */
    public final static String remote_launch = "/moneu/android/remote/launch";
    public final static String remote_terminate = "/moneu/android/remote/terminate";
    /**
     * Match action, also directly under remote, beside launch and terminate.
     */
    public final static String remote_match = "/moneu/android/remote/match";

    /**
     * 专属卡券
     */
    // 我的专属卡券
    public final static String get_exclusive_card = "/moneu/android/common/exclusiveCard/get";
    // 可领取专属卡券列表
    public final static String list_exclusive_card = "/moneu/android/chat/exclusiveCard/list";
    // 领取专属卡券
    public final static String receive_exclusive_card = "/moneu/android/promotion/exclusiveCard/receive";

    /**
     * 邀请记录
     */
    // 邀请记录分页
    public final static String invite_record_list = "/moneu/android/user/invite/record/list";
}
