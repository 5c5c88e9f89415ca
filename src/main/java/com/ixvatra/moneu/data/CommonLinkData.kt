package com.ixvatra.moneu.data

/**
 * @Description: APP通用链接
 */
data class CommonLinkData(
    val aboutUrl: String,//关于
    val customerServiceUrl: String,//客服
    val feedbackUrl: String,//反馈
    val cloneVoiceAgreement: String,//声音克隆协议
    val voicePurchaseAgreement: String,//购买声音协议
    val voiceRuleDesc: String?,//申请声音规则说明
    val memoryRuleDesc: String,//追忆规则说明
    val voiceDemo: String,//声音克隆样本录制示例
    val userPrivacyUrl: String,//用户隐私协议
    val redeemUrl: String,//如何购买额度码
    val downloadUrl: String?,//下载地址
    val ubServiceUrl: String?,
    val forceIdentityAuth: Boolean,//是否强制开启年龄验证，true-强制开启，false-手动开启
    val pageIdentityAuth: PageIdentityAuthData
)
