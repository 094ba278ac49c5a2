package com.fenvanix.constants;

/**
 * Document type codes held as the strings "2" to "10". Because they are strings, compare them with
 * equals, not by numeric order.
 */
public interface DocumentType {
    String MEDOCUMENT_DOC_TYPE_IMAGE ="2";
    String MEDOCUMENT_DOC_TYPE_VIDEO ="3";
    String MEDOCUMENT_DOC_TYPE_DOC ="4";
    String MEDOCUMENT_DOC_TYPE_XLSX ="5";
    String MEDOCUMENT_DOC_TYPE_PPT ="6";
    String MEDOCUMENT_DOC_TYPE_TXT ="7";
    String MEDOCUMENT_DOC_TYPE_PDF ="8";
    String MEDOCUMENT_DOC_TYPE_MP3 ="9";
    String MEDOCUMENT_DOC_TYPE_OTHER ="10";
}
