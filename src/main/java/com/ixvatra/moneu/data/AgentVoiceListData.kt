/*
 * Extends BaseResult with a data payload that holds the agent voice list.
 */
package com.ixvatra.moneu.data

class AgentVoiceListData(
    val data: AgentVoiceListDataData,
) : BaseResult()
