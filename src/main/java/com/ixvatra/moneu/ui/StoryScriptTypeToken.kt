package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

/**
 * StoryActivity 上传剧本上下文时解析 BaseResult 所用的 TypeToken 子类。
 */
class StoryScriptTypeToken : TypeToken<BaseResult>()
