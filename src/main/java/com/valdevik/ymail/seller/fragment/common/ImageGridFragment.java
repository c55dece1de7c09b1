/*
 * Shows the images of one album bucket in a grid and reports each selection back to the hosting
 * album activity. onCreateView reads the bucket from the fragment arguments under EXTRA_IMAGE_LIST
 * and takes the activity's current selection list. initView then hands both lists and myHandler to
 * the adapter, which reports taps through handler messages.
 */
package com.valdevik.ymail.seller.fragment.common;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.common.picture.AlbumActivity;
import com.valdevik.ymail.seller.adpter.common.pic.ImageGridAdapter;
import com.valdevik.ymail.seller.model.common.album.ImageBucket;
import com.valdevik.ymail.seller.model.common.album.ImageItem;
import com.valdevik.ymail.seller.tools.AlbumHelper;

import java.util.List;

/**
 * 图片网格
 */
public class ImageGridFragment extends Fragment {

    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private GridView gridView;
    private ImageGridAdapter adapter;
    private AlbumHelper helper;
    private List<ImageItem> dataList;
    private AlbumActivity albumActivity;
    private List<ImageItem> saveImageItems;
    private View parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_common_grid, container, false);
        // The host must be an AlbumActivity, or this cast throws ClassCastException.
        albumActivity = (AlbumActivity) getActivity();
        helper = AlbumHelper.getHelper();
        helper.init(getActivity().getApplicationContext());
        saveImageItems = albumActivity.getImageItems();
        // The arguments must hold a serializable ImageBucket under EXTRA_IMAGE_LIST; otherwise
        // getArguments or img is null and this line or the next throws.
        ImageBucket img = (ImageBucket) getArguments().getSerializable(
                EXTRA_IMAGE_LIST);
        dataList = img.imageList;
        initView();
        return parent;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        gridView = (GridView) parent.findViewById(R.id.fragment_image_grid_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(getActivity(), dataList, saveImageItems, myHandler);
        gridView.setAdapter(adapter);
    }

    /**
     * Created at field initialization, so it already exists when initView passes it to the
     * adapter.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 must be a valid index into dataList, and msg.what is forwarded to savePic
            // unchanged.
            super.handleMessage(msg);
            //将选中的ImageItem传给AlbumActivity
            albumActivity.savePic(msg.what, dataList.get(msg.arg1));
        }
    };

}
