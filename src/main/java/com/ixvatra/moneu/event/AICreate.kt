/*
 * With no arguments, all three flags default to true, false and false, so callers pass only the
 * flags that differ.
 */
package com.ixvatra.moneu.event

class AICreate(
    val isAdd: Boolean = true, //是新增，还是编辑
    val isLanguageChange: Boolean = false, //是否有更改语言
    val isDeleted : Boolean = false, //当前项，以及被删除，强制刷新列表
)
