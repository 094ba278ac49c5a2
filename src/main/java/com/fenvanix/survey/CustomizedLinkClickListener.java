/*
 * Receives the link and adapter position of a long-pressed row.
 */
package com.fenvanix.survey;

import com.fenvanix.survey.model.CustomizeLink;

interface CustomizedLinkClickListener {
    void onDeleteClick(CustomizeLink customizeLink, int adapterPosition);
}
