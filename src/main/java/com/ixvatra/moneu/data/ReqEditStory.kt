package com.ixvatra.moneu.data

/**
 * 编辑故事请求参数
 */
data class ReqEditStory(
    val objectNo: String = "",
    val storyChapter: StoryChapter = StoryChapter(),
    val storyName: String,
    val storyAbstract : String = "",
    /**
     * 封面图
     */
    val avatar : String = "",
    /**
     * 开场白列表
     */
    val prologues : List<StoryPrologue> = emptyList(),
    /**
     * 主角配置
     */
    val leadingRole: LeadingRole = LeadingRole(),
    /**
     * 副角色配置
     */
    val roles : List<StoryRole> = emptyList(),
    /**
     * 可见类型
     */
    val visibleType : Int = 0,
    /**
     * 故事设置
     */
    val setting: StoryEditSetting = StoryEditSetting(),

)
