/*
 * Single-method callback that hands an implementer the full document list and the document
 * adapter's document type.
 */
package com.fenvanix.medxinterface;

import com.fenvanix.adapter.MEMEDXDocumentAdapter;
import com.fenvanix.bean.MEDocument;

import java.util.List;

public interface MEDocumentCallback
{
    public void enableDisableControls(List<MEDocument> listAllDocument, MEMEDXDocumentAdapter.MEDXDOCUMENTTYPE medxdocumenttype);
}
