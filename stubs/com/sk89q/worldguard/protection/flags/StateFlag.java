// Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.StateFlag: an allow/deny flag;
// the stand-in's build test checks region membership only.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
}
