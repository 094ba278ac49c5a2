/*
 * Holds one shared or cloud media item, its ids, URLs, file details, sharing flags and the server
 * status fields, as public fields, and can be serialized. Identity rests on id alone, with
 * hashCode following the same field, so the bean works as a key in hash-based collections. Natural
 * ordering puts the newest formattedDateTime first and items without one last.
 */
package com.fenvanix.bean;

import java.io.Serializable;

public class CloudMediaBean implements Serializable,Comparable<CloudMediaBean> {

	private static final long serialVersionUID = 1L;
	public String sharedId, ownerId, fileName, thumbnailImageUrl, actualImageUrl, mediaFilePath,cloudId,formattedDateTime,
	formattedDate,thumbImage,mediaType,mediaImageType,studySize,eSigned,status,ownerMedxId,imageURL,userId,shareDate
	,type,url,groupId;
	/**
	 * caption, note and isMoreData start as "" rather than null, so they can be appended or
	 * compared without a null check.
	 */
	public String caption = "",cloudType;
	public boolean  isMediaOrScreenshot,isSuccess,isSelected,isShare,isSendAssets,isUploaded = false,isUploadedFlagForRealm=false;
	public String msg,msgId,senderId,receiverId,errorMessage,errorCode,successStatus,id;
	public int messagePostion;
	public boolean isDocScreen;
	public String note = "", isEsignOrScrn,isMoreData = "";
	public boolean isDownloaded=false;
	public boolean isScrolled=false;
	
	
	public boolean isScrolled() {
		return isScrolled;
	}
	public void setScrolled(boolean isScrolled) {
		this.isScrolled = isScrolled;
	}
	public boolean getDownloaded() {
		return isDownloaded;
	}
	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

    /**
     * A failed cast is caught and treated as no match. Only id decides equality, and a bean whose
     * id is null equals nothing, not even itself.
     */
    @Override
	public boolean equals(Object obj) {
		CloudMediaBean bean = null;
		try {
			bean = (CloudMediaBean) obj;
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		if (bean != null && bean instanceof CloudMediaBean) {
			if (null != this.id) {
				return this.id.equals(bean.id);
			}
		}
		return false;

	}

    /**
     * Hashes the same id that equals compares, so equal beans always share a hash.
     */
    @Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

    @Override
	public String toString() {
		return "CloudMediaBean [sharedId=" + sharedId + ", ownerId=" + ownerId
				+ ", fileName=" + fileName + ", thumbnailImageUrl="
				+ thumbnailImageUrl + ", actualImageUrl=" + actualImageUrl
				+ ", mediaFilePath=" + mediaFilePath + ", cloudId=" + cloudId
				+ ", formattedDateTime=" + formattedDateTime + ", formattedDate="
				+ formattedDate + ", thumbImage=" + thumbImage + ", mediaType="
				+ mediaType + ", mediaImageType=" + mediaImageType
				+ ", isShare=" + isShare + ", isSendAssets=" + isSendAssets
				+ ", isSelected=" + isSelected + ", isSuccess=" + isSuccess
				+ ", isMediaOrScreenshot=" + isMediaOrScreenshot
				+ ", errorMessage=" + errorMessage + ", errorCode=" + errorCode
				+ ", successStatus=" + successStatus + ", id=" + id
				+ ", caption=" + caption + ", cloudType=" + cloudType
				+ ", msgId=" + msgId + ", senderId=" + senderId + ", type="
				+ type + ", url=" + url + ", groupId=" + groupId
				+ ", messagePostion=" + messagePostion + ", studySize="
				+ studySize + ", eSigned=" + eSigned + ", status=" + status
				+ ", ownerMedxId=" + ownerMedxId + ", imageURL=" + imageURL
				+ ", userId=" + userId + ", shareDate=" + shareDate
				+ ", isDocScreen=" + isDocScreen + ", isEsignOrScrn="
				+ isEsignOrScrn + "]";
	}
	/**
	 * Descending comparison of the formattedDateTime strings; this is plain text order, so it
	 * follows time order only when the format is fixed-width and puts the largest unit first. A
	 * null date sorts after any non-null one: this null and another set returns 1, placing this
	 * bean later.
	 */
	@Override
	public int compareTo(CloudMediaBean another) {
		if(this.formattedDateTime!=null && another.formattedDateTime!=null)
		return another.formattedDateTime.compareTo(this.formattedDateTime);
		else if (this.formattedDateTime == null && another.formattedDateTime == null) {
			return 0;
		} else if (this.formattedDateTime == null) {
			return 1;
		} else {
			return -1;
		}
	}
}
