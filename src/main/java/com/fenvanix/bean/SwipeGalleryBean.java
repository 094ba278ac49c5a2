/*
 * Holds text fields and a position; equals and hashCode read only id, so two beans with the same
 * id but different url or caption count as one in hash-based collections.
 */
package com.fenvanix.bean;

import java.io.Serializable;

public class SwipeGalleryBean implements Serializable {

    private static final long serialVersionUID = 8614131622839925958L;

    public String caption;
    public String msgId;
    public String cloudType;
    public String id;
    public String senderId;
    public String date;
    public String type;
    public String url;
    public int messagePostion;

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof SwipeGalleryBean)) {
            return false;
        }
        SwipeGalleryBean swipeGalleryBean = (SwipeGalleryBean) o;
        // A null id makes equals return false even against the same object, so a HashSet can hold
        // several null-id beans, and contains or remove cannot find them.
        if (swipeGalleryBean != null && swipeGalleryBean instanceof SwipeGalleryBean && this.id != null) {

            return this.id.equals(swipeGalleryBean.id);
        } else {

            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; equal beans share an id and therefore a hash.
        return id != null ? id.hashCode() : 0;
    }
}
