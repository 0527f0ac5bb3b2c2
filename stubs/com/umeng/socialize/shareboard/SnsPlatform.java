/*
 * Stand-in for the Umeng share SDK's share board entry, written for this app: the board is never
 * shown, so no entry is picked.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
