/*
 * Each constructor turns its source into rows keyed "nametext" for a SimpleAdapter over
 * item_simple, wraps the list in a PopupWindow and registers itself as the row click handler.
 * showAsDropDown sizes and anchors the window from row count and mode, and onItemClick closes it
 * and passes the row position on. In order search mode getListData(String) fills searchOrders in
 * step with data, so a row position maps back to its order; reSetData repeats that search for a
 * new key.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnClassifyScrollListener;
import com.valdevik.ymail.seller.interfaces.OnOrderSearchItemClickListener;
import com.valdevik.ymail.seller.interfaces.OnSelectClickListener;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.order.Order;
import com.valdevik.ymail.seller.model.order.OrderDetail;
import com.valdevik.ymail.seller.model.order.Orders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drop-down list in a PopupWindow, used four ways depending on the constructor: module classify
 * names, fixed cancel reasons, order search results, or a given name list. Each constructor sets
 * at most one of the four listeners, and that listener decides what a click reports.
 */
public class MySpinnerPop implements AdapterView.OnItemClickListener
{
	private List<Map<String, Object>> data;
	private DisplayMetrics dm;
	private ListView listView;
	private SimpleAdapter simpleAdapter;
	private PopupWindow popupWindow;
	private OnSelectClickListener onSelectClickListener;
	private OnOrderSearchItemClickListener onOrderSearchItemClickListener;
	private OnClassifyScrollListener onClassifyListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	private Orders orders;
	/**
	 * Parallel to data in search mode: each matching order is appended together with its row, so
	 * index pos in one matches index pos in the other.
	 */
	private List<Order> searchOrders=new ArrayList<Order>();
	/**
	 * Set only by the name list constructor; showAsDropDown uses it to choose between sizing from
	 * namelist or from data.
	 */
	private List<String> namelist;
	private Context context;

	public MySpinnerPop(Context context,DisplayMetrics dm,final Modules modules,OnClassifyScrollListener classifyListener)
	{
		this.data=new ArrayList<Map<String,Object>>();
		this.dm=dm;
		this.context=context;
		this.onClassifyListener=classifyListener;	
		View view=LayoutInflater.from(context).inflate(R.layout.view_spinnerpop, null);	
		listView=(ListView) view.findViewById(R.id.view_spinnerpop_lv);		
		// getListData replaces data, so showAsDropDown later sizes the popup from these module
		// rows.
		simpleAdapter =new SimpleAdapter(context,getListData(modules), R.layout.item_simple, new String[]{"nametext"}, new int[]{R.id.view_simple_tv});	
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
		// A third of the screen wide; showAsDropDown then shifts it left by half that width, e.g.
		// 360 wide and 180 to the left on a 1080-pixel screen.
		popupWindow=new PopupWindow(view,dm.widthPixels/3,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public MySpinnerPop(Context context,View parent,DisplayMetrics dm,AdapterView.OnItemClickListener onItemClickListener)
	{
		this.data=new ArrayList<Map<String,Object>>();
		this.dm=dm;
		this.context=context;
		this.onItemClickListener=onItemClickListener;
		View view=LayoutInflater.from(context).inflate(R.layout.view_spinnerpop, null);	
		listView=(ListView) view.findViewById(R.id.view_spinnerpop_lv);
		// Rows come from a fixed string array resource, so this popup's content does not change
		// after construction.
		String [] name=context.getResources().getStringArray(R.array.dialog_cancelorder_cases);
		for(int i=0;i<name.length;i++)
		{
			Map<String, Object> map=new HashMap<String,Object>();
			map.put("nametext", name[i]);
			data.add(map);
		}
		simpleAdapter =new SimpleAdapter(context,data, R.layout.item_simple, new String[]{"nametext"}, new int[]{R.id.view_simple_tv});	
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
		// Width is read from parent at construction, so parent should already be laid out;
		// View.getWidth reports 0 before layout.
		popupWindow=new PopupWindow(view,parent.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	}

	public MySpinnerPop(Context context,View parent,DisplayMetrics dm,Orders orders,String key,OnOrderSearchItemClickListener onOrderSearchItemClickListener)
	{
		this.data=new ArrayList<Map<String,Object>>();
		this.dm=dm;
		this.orders=orders;
		this.context=context;
		this.onOrderSearchItemClickListener=onOrderSearchItemClickListener;
		View view=LayoutInflater.from(context).inflate(R.layout.view_spinnerpop, null);	
		listView=(ListView) view.findViewById(R.id.view_spinnerpop_lv);		
		simpleAdapter =new SimpleAdapter(context,getListData(key), R.layout.item_simple, new String[]{"nametext"}, new int[]{R.id.view_simple_tv});	
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
		popupWindow=new PopupWindow(view,parent.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	}

	public MySpinnerPop(Context context,View parent,DisplayMetrics dm,List<String> namelist,OnSelectClickListener onSelectClickListener)
	{
		this.data=new ArrayList<Map<String,Object>>();
		this.dm=dm;
		this.namelist=namelist;
		this.onSelectClickListener=onSelectClickListener;
		this.context=context;
		View view=LayoutInflater.from(context).inflate(R.layout.view_spinnerpop, null);	
		listView=(ListView) view.findViewById(R.id.view_spinnerpop_lv);		
		// These rows go into a local list, not data, which stays empty; sizing in showAsDropDown
		// therefore relies on namelist.
		List<Map<String, String>> names=new ArrayList<Map<String,String>>();
		for(int i=0;i<namelist.size();i++)
		{
			Map<String, String> map=new HashMap<String,String>();
			map.put("nametext", namelist.get(i));
			names.add(map);
		}
		simpleAdapter =new SimpleAdapter(context,names, R.layout.item_simple, new String[]{"nametext"}, new int[]{R.id.view_simple_tv});	
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
		popupWindow=new PopupWindow(view,parent.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	}

	public void reSetData(final String key)
	{
		// Only the search constructor sets orders, so in every other mode a new key is ignored. A
		// new adapter is built because getListData swaps data for a new list.
		if(orders!=null)
		{
			simpleAdapter =new SimpleAdapter(context,getListData(key), R.layout.item_simple, new String[]{"nametext"}, new int[]{R.id.view_simple_tv});	
			listView.setAdapter(simpleAdapter);
		}
	}


	public List<Map<String, Object>> getListData(Modules modules)
	{
		// One row per module in module order, so a clicked position equals the module index passed
		// to onClassifyScrollTo; a null or empty classify name shows the mode_edit_edit string
		// instead.
		data=new ArrayList<Map<String,Object>>();
		for(int i=0;i<modules.getModules().size();i++)
		{
			Map<String, Object> map=new HashMap<String,Object>();
			if(modules.getModules().get(i).getClassifyName()!=null&&!modules.getModules().get(i).getClassifyName().equals(""))
				map.put("nametext", modules.getModules().get(i).getClassifyName());
			else
				map.put("nametext",context.getResources().getString(R.string.mode_edit_edit));
			data.add(map);
		}
		return data;
	}
	public List<Map<String, Object>> getListData(String key)
	{
		data=new ArrayList<Map<String,Object>>();
		// Rebuilt together with data so both lists stay the same length.
		searchOrders=new ArrayList<Order>();
		for(int i=0;i<orders.getOrders().size();i++)
		{
			Map<String, Object> map=new HashMap<String,Object>();
			// Orders lacking an order number or seller name are skipped and produce no row.
			if(orders.getOrders().get(i).getOrder_sn()==null||orders.getOrders().get(i).getSellerName()==null)
				continue;

			// An order matches first on its order number or seller name; for key "12", an order
			// numbered "A120" gives a row built from that number and the seller name.
			if(orders.getOrders().get(i).getOrder_sn().contains(key)||orders.getOrders().get(i).getSellerName().contains(key))
			{
				map.put("nametext", "云卖订单号："+orders.getOrders().get(i).getOrder_sn()+"  "+orders.getOrders().get(i).getSellerName());
				searchOrders.add(orders.getOrders().get(i));
				data.add(map);
			}
			else
			{
				// Otherwise the details are scanned, and the first detail whose order id or name
				// contains the key gives the row; break keeps each order to at most one row.
				for(int j=0;j<orders.getOrders().get(i).getOrderDetails().size();j++)
				{
					if(orders.getOrders().get(i).getOrderDetails().get(j).getOrder_id().contains(key)||orders.getOrders().get(i).getOrderDetails().get(j).getName().contains(key))
					{
						map.put("nametext", "订单号："+orders.getOrders().get(i).getOrderDetails().get(j).getOrder_id()+"   "+orders.getOrders().get(i).getOrderDetails().get(j).getName());
						searchOrders.add(orders.getOrders().get(i));
						data.add(map);
						break;
					}
				}
			}
		}
		return data;
	}

	//设置popup的宽高
	public void showAsDropDown(View parent)
	{		
		if(namelist==null)
		{
			// An empty list returns without showing anything. Height grows per row below five and
			// is fixed from five on: 3 rows give 253 pixels, 5 or more give 422.
			if(data.size()==0)
				return;
			if(data.size()<5)
				popupWindow.setHeight((int) (data.size()*84.5));
			else
				popupWindow.setHeight(422);
		}
		else
		{
			if(namelist.size()==0)
				return;
			if(namelist.size()<5)
				popupWindow.setHeight((int) (namelist.size()*84.5));
			else
				popupWindow.setHeight(422);
			// Only name list popups are narrowed, to ten pixels less than the anchor width at show
			// time.
			popupWindow.setWidth(parent.getWidth()-10);
		}
		// The classify popup is shifted left and closes on an outside touch; the others drop 5
		// pixels below the anchor, and of those only the name list popup closes on an outside
		// touch.
		if(onClassifyListener!=null)
		{
			popupWindow.showAsDropDown(parent, -(dm.widthPixels/6), 0);  
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// update applies the focus and outside touch flags set after the window is already
			// showing.
			popupWindow.update();
		}
		else
		{
			popupWindow.showAsDropDown(parent, 0, 5);  
			popupWindow.setFocusable(true);
			if(namelist==null)
				popupWindow.setOutsideTouchable(false);
			else
				popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}
	}

	public boolean isShowing()
	{
		return popupWindow.isShowing();
	}
	public void dismiss()
	{
		popupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,long id)
	{
		System.out.println("pos="+pos);
		// The popup closes on every click before the position reaches whichever listeners are set.
		dismiss();
		if(onClassifyListener!=null)
			onClassifyListener.onClassifyScrollTo(pos);
		if(onOrderSearchItemClickListener!=null)
			onOrderSearchItemClickListener.OnOrderSearchItem(searchOrders.get(pos));
		if(onSelectClickListener!=null)
		{
			onSelectClickListener.onSelectClickItem(pos);
		}
		if(onItemClickListener!=null)
			onItemClickListener.onItemClick(parent, view, pos, id);
	}
}
