/*
 * Empty final class with no fields or methods; it carries no request data.
 */
package com.ixvatra.moneu.data;

public final class ListMinePromptSettingReq {
}
