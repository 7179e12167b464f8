package com.dorvanex.changyun.bean;

/**
 * One feedback entry, in the list and in the detail answer.
 * serviceType: PublicBicycle, Bus, PassengerCar or Other.
 * feedbackStatus: InTheProcessing or Processed.
 * feedbackContent: comma-separated fault codes, e.g. "LostKey,TyreBroken".
 */
public class ProgressQueryBean {
    public String feedbackId;
    public String serviceType;
    public String bicycleNumber;
    public String description;
    public String feedbackStatus;
    public String feedbackContent;
    public String insTime;
    public String replyContent;
    public String replyTime;
    public String[] pictureUrls;

    public String getServiceType() {
        return serviceType;
    }

    public String getBicycleNumber() {
        return bicycleNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedbackStatus() {
        return feedbackStatus;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public String getInsTime() {
        return insTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String[] getPictureUrls() {
        return pictureUrls;
    }
}
