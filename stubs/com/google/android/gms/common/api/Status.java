// Stand-in for Play Services' Status (compile-level: type only).
package com.google.android.gms.common.api;

public class Status {
}
