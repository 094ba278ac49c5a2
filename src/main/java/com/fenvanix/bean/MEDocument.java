/*
 * Describes one document entry through public mutable fields that any caller may write directly.
 * compareTo sorts entries so the greatest formattedDateTime text comes first and entries without
 * it come last. Being Serializable, its non-transient fields are written out with it.
 */
package com.fenvanix.bean;

import java.io.Serializable;

public class MEDocument implements Serializable, Comparable<MEDocument> {

    private static final long serialVersionUID = 1L;

    public String id;
    public String studySize;
    public String documentTypeNo;
    public String recieverId;
    public String senderId;
    public String userId;
    public String sharedId;
    public String ownerMedxId;
    public String thumbnailUrl;
    public String name;
    public String actualImageUrl;
    public String formattedDate;
    public String formattedDateTime;
    public String thumbImage;
    public String imageURL;
    public boolean isShare;
    public boolean isSelected;
    public String eSigned;
    public boolean isSendAssets;
    public boolean isScrolled;

    /**
     * isScrolled is reachable both as a public field and through this accessor pair; both read and
     * write the same value.
     */
    public boolean isScrolled() {
        return isScrolled;
    }

    public void setScrolled(boolean isScrolled) {
        this.isScrolled = isScrolled;
    }

    public String status;


    /**
     * Prints every field except isScrolled; string values are quoted and booleans are not.
     */
    @Override
    public String toString() {
        return "MEDocument{" +
                "id='" + id + '\'' +
                ", studySize='" + studySize + '\'' +
                ", documentTypeNo='" + documentTypeNo + '\'' +
                ", recieverId='" + recieverId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", userId='" + userId + '\'' +
                ", sharedId='" + sharedId + '\'' +
                ", ownerMedxId='" + ownerMedxId + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", name='" + name + '\'' +
                ", actualImageUrl='" + actualImageUrl + '\'' +
                ", formattedDate='" + formattedDate + '\'' +
                ", formattedDateTime='" + formattedDateTime + '\'' +
                ", thumbImage='" + thumbImage + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", isShare=" + isShare +
                ", isSelected=" + isSelected +
                ", eSigned='" + eSigned + '\'' +
                ", isSendAssets=" + isSendAssets +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Compares formattedDateTime as text, not as a date, so for example "9:30" sorts as later than
     * "10:05" because '9' > '1'. Equality is identity here, so a TreeSet keeps only one of two
     * entries with equal formattedDateTime. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(MEDocument another) {

        // newest first by formatted date-time
        if (this.formattedDateTime != null && another.formattedDateTime != null) {

            // The arguments are swapped to reverse the order: with this at "A" and another at "B",
            // "B".compareTo("A") is positive, so the "A" entry goes after the "B" one.
            return another.formattedDateTime.compareTo(this.formattedDateTime);
        } else {
            // A null formattedDateTime sorts after any non-null value; two nulls are equal.
            if (this.formattedDateTime == null && another.formattedDateTime == null) {
                return 0;
            }
            return this.formattedDateTime == null ? 1 : -1;
        }
    }


}
