/*
 * Single-method callback that hands an implementer a list of cloud media beans, the photo grid
 * view and the photo adapter's cloud type.
 */
package com.fenvanix.medxinterface;

import com.fenvanix.adapter.MEMedxPhotoAdapter;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.customgridview.MEDXCustomGridView;

import java.util.List;

public interface MECloudCallback
{
    public void enableDisableControls(List<CloudMediaBean> list, MEDXCustomGridView gvPhotos,MEMedxPhotoAdapter.MEDXCLOUDTYPE cloudType);
}
