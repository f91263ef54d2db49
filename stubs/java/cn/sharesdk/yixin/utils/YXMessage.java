/*
 * Stand-in for the share SDK's Yixin message (YXMessage), which cannot be had here: a plain class,
 * the parameter type of YixinHandlerActivity.onReceiveMessageFromYX.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
