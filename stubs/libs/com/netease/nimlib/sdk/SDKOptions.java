// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

/** Options of NIMClient.init / config; the stand-in needs none of the real SDK's settings. */
public class SDKOptions {
}
