// Stand-in for com.androidnetworking (Fast Android Networking, not served): request priority (not acted on).
package com.androidnetworking.common;

public enum Priority {
    LOW
}
