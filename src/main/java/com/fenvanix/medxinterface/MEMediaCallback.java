/*
 * Single-method callback that hands an implementer cloud media beans and their media type.
 */
package com.fenvanix.medxinterface;

import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.commonEnum.MEDXMEDIATYPE;

import java.util.List;

public interface MEMediaCallback
{
    public void enableDisableControls(List<CloudMediaBean> listAllDocument, MEDXMEDIATYPE medxMediatype);
}
