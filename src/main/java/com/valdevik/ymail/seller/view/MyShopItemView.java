/*
 * Builds one shop floor section: a header with a floor number and classify name, an advert image
 * and a product grid in browse mode, all inflated from view_shopitem into this layout. The full
 * constructor stores the listeners and modules, then initUI binds the views and gives the grid
 * adapter the product list of the module at position. Callers then set the floor text, the advert
 * picture and the modules. setModules cleans every module's product list, picks what the grid
 * shows and refreshes the adapter. Taps on the advert or the more label report the stored position
 * to their listeners.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.common.ProductEditAdaper;
import com.valdevik.ymail.seller.interfaces.OnAdvertInsertProductListener;
import com.valdevik.ymail.seller.interfaces.OnClassifyScrollListener;
import com.valdevik.ymail.seller.interfaces.OnMoreProductListener;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.tools.ImageCompress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyShopItemView extends RelativeLayout implements View.OnClickListener
{
	private GridView mGv_show;
	private TextView mTv_floor,mTv_more,mTv_classifyName;
	private ProductEditAdaper modeEditAdaper;
	private MyMoreClassifyView myMoreClassifyView;
	private ImageView mIv_advert;
	private View root=null;
	/**
	 * Only assigned by the three advert methods and passed to the classify view in
	 * setClassifyDate, so on floor 1 an advert method should run before setModules.
	 */
	private DisplayMetrics dm;
	/**
	 * position indexes modules.getModules() for products and banner height; floor is the 1-based
	 * number shown in the header and stays 0 until setFloorText runs.
	 */
	private int position,floor;
	private Context context;
	private OnClassifyScrollListener onClassifyListener;
	private OnMoreProductListener onMoreProductListener;
	private OnAdvertInsertProductListener onAdvertInsertProductListener;
	private Modules modules;
	private RelativeLayout mLayout_top;
	private static final int MODE_COUNT=50;
	public MyShopItemView(Context context)
	{
		super(context);
	}

	public MyShopItemView(Context context,int position,OnClassifyScrollListener onClassifyListener,OnMoreProductListener onMoreProductListener,OnAdvertInsertProductListener onAdvertInsertProductListener,Modules modules)
	{
		super(context);
		this.onClassifyListener=onClassifyListener;
		this.onMoreProductListener=onMoreProductListener;
		this.onAdvertInsertProductListener=onAdvertInsertProductListener;
		this.modules=modules;
		this.context=context;
		this.position=position;
		// With attachToRoot true the inflated layout becomes a child of this RelativeLayout, and
		// root is this view itself.
		root=LayoutInflater.from(context).inflate(R.layout.view_shopitem,this,true);
		initUI();
	}
	public void setFloorBackground(int resid)
	{
		mLayout_top.setBackgroundResource(resid);
	}
	/**
	 * floor is 1-based: floor 3 writes "3F" and takes the classify name of module index 2, so
	 * modules must hold at least floor entries.
	 */
	public void setFloorText(int floor)
	{
		this.floor=floor;
		if(mTv_floor!=null)
			mTv_floor.setText(new StringBuilder().append(floor).append("F"));
		mTv_classifyName.setText(modules.getModules().get(floor-1).getClassifyName());
	}
	private void setClassifyDate()
	{
		// Only the first floor shows the classify strip; if setFloorText has not run, floor is 0
		// and the strip is hidden.
		if(floor==1)
		{
			myMoreClassifyView.setVisibility(View.VISIBLE);
			myMoreClassifyView.setClassifyNames(dm,modules);
		}
		else
			myMoreClassifyView.setVisibility(View.GONE);
	}
	public void setModules(Modules modules,boolean isMoreMode)
	{
		if(modules==null||modules.getModules().size()>MODE_COUNT)
		{
			try
			{
				throw new Exception("超出"+MODE_COUNT+"个");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		// Every module is normalised, not only the one at position, so no floor later sees a null
		// product list or a product without a name.
		for(int i=0;i<modules.getModules().size();i++)
		{
			if(modules.getModules().get(i).getProducts()!=null)
			{
				for(int j=0;j<modules.getModules().get(i).getProducts().size();j++)
				{
					if(modules.getModules().get(i).getProducts().get(j).getName()==null)
					{
						modules.getModules().get(i).getProducts().remove(j);
						// Stepping back after remove re-checks the element that shifted into slot
						// j; for names [null, null, "a"] both nulls are removed instead of only
						// the first.
						j--;
					}
				}
			}
			else
				modules.getModules().get(i).setProducts(new ArrayList<Product>());
		}

		List<Product> products=new ArrayList<Product>();
		// Outside more mode at most six products show: a module with 9 products gives a new list
		// of its first 6 and a visible more label, while one with 6 or fewer passes its own list
		// and hides the label.
		if(!isMoreMode)
		{
			if(modules.getModules().get(position).getProducts().size()>6)
			{
				for(int i=0;i<6;i++)
				{
					products.add(modules.getModules().get(position).getProducts().get(i));
				}
				mTv_more.setVisibility(View.VISIBLE);
			}
			else
			{
				products=modules.getModules().get(position).getProducts();
				mTv_more.setVisibility(View.GONE);
			}
		}
		else
			products=modules.getModules().get(position).getProducts();

		// Stored before setClassifyDate so the classify view reads the cleaned modules.
		this.modules=modules;
		setClassifyDate();
		modeEditAdaper.reSetData(products);
		modeEditAdaper.notifyDataSetChanged();
	}	

	public void ChangeAdverPic(DisplayMetrics dm,String picturePath)
	{
		this.dm=dm;
		if(mIv_advert!=null)
		{
			// Full screen width, with height from getAdertPicHeight, so each floor's banner keeps
			// a fixed aspect.
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(dm.widthPixels,getAdertPicHeight(dm));
			mIv_advert.setLayoutParams(param);
			ImageCompress.getInstance().getimage(picturePath);
			mIv_advert.setBackground(new BitmapDrawable(null,ImageCompress.getInstance().getimage(picturePath)));
		}
	}

	public void ChangeAdverPicUrl(DisplayMetrics dm,String url)
	{
		this.dm=dm;
		if(mIv_advert!=null)
		{
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(dm.widthPixels,getAdertPicHeight(dm));
			mIv_advert.setLayoutParams(param);		
			// Clearing the background keeps an earlier local or resource picture from showing
			// behind the loaded image.
			mIv_advert.setBackground(null);
			ImageLoader.getInstance().displayImage(url, mIv_advert,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {	}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) 
				{
					// Stretching is set only once a bitmap arrives; failure and cancellation leave
					// the view as it was.
					mIv_advert.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}
	}


	public void ChangeAdverPic(DisplayMetrics dm,int resourceId)
	{
		this.dm=dm;
		if(mIv_advert!=null)
		{
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(dm.widthPixels,getAdertPicHeight(dm));
			mIv_advert.setLayoutParams(param);
			mIv_advert.setBackgroundResource(resourceId);
		}
	}

	private int getAdertPicHeight(DisplayMetrics dm)
	{
		int picheight;
		// The first section gets the taller banner: on a 1080-pixel wide screen it is 314 pixels
		// high.
		if(position==0)
		{
			picheight=(int) (dm.widthPixels*0.29107981220657275);
		}
		else
		{
			picheight=(int) (dm.widthPixels*0.2222222222222222);
		}
		return picheight;
	}

	private void initUI()
	{
		mGv_show=(GridView) root.findViewById(R.id.view_shopitem_gv);
		mTv_floor=(TextView) root.findViewById(R.id.view_shopitem_tv_floor);
		mTv_more=(TextView) root.findViewById(R.id.view_shopitem_tv_more);
		// The position is kept as the tag so onClick can report which section was tapped.
		mTv_more.setTag(position);
		mTv_more.setOnClickListener(this);
		mTv_classifyName=(TextView) root.findViewById(R.id.view_shopitem_tv_name);
		mLayout_top=(RelativeLayout) root.findViewById(R.id.view_shopitem_layout_top);
		mIv_advert=(ImageView) root.findViewById(R.id.view_shopitem_iv_advert);
		mIv_advert.setTag(position);
		mIv_advert.setOnClickListener(this);
		myMoreClassifyView=(MyMoreClassifyView) root.findViewById(R.id.view_shopitem_classifyview);
		myMoreClassifyView.setOnClassifyListener(onClassifyListener);
		// A null list is replaced before the adapter is built, so the adapter always starts with a
		// list object.
		if(modules.getModules().get(position).getProducts()==null)
			modules.getModules().get(position).setProducts(new ArrayList<Product>());
		modeEditAdaper=new ProductEditAdaper(context,modules.getModules().get(position).getProducts());
		modeEditAdaper.setBrowseMode();
		mGv_show.setAdapter(modeEditAdaper);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.view_shopitem_iv_advert:
			// The tag set in initUI is turned back into the Integer position through its string
			// form.
			onAdvertInsertProductListener.onAdvertInsertProduct(Integer.valueOf(view.getTag().toString()));
			break;
		case R.id.view_shopitem_tv_more:
			onMoreProductListener.onMoreProduct(Integer.valueOf(view.getTag().toString()));
			break;
		default:
			break;
		}

	}
}
