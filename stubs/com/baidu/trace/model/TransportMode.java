// Stand-in for the Baidu trace transport mode.
package com.baidu.trace.model;

public enum TransportMode { riding }
