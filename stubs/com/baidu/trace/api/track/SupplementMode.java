// Stand-in for the Baidu track supplement mode (the in-process track service adds no points).
package com.baidu.trace.api.track;

public enum SupplementMode { riding }
