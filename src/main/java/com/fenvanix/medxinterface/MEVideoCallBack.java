/*
 * Single-method callback that delivers cloud media beans together with the video adapter's cloud
 * type.
 */
package com.fenvanix.medxinterface;

import com.fenvanix.adapter.MEMedxVideoAdapter;
import com.fenvanix.bean.CloudMediaBean;

import java.util.List;

public interface MEVideoCallBack
{
    public void medxCloudVideo(List<CloudMediaBean> list, MEMedxVideoAdapter.MEDXVideoCLOUDTYPE cloudVideoType);
}
