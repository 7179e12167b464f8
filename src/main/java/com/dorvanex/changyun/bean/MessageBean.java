/*
 * Message entry with id, title, url, type, sortIndex and userId; createTime and type stay strings,
 * as in the sample above.
 */
package com.dorvanex.changyun.bean;

public class MessageBean {

    /**
     * createTime : 20180123141528
     * type : 3
     * sortIndex : 2
     * url : http://www.baidu.com
     * title : 乘车码中心无法关闭
     */
    public String createTime;
    public String messageId;
    public String type;
    public int sortIndex;
    public String url;
    public String title;
    public String userId;
}
