package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.common.ProductEditAdaper;
import com.valdevik.ymail.seller.adpter.income.BillSelectAdapter;
import com.valdevik.ymail.seller.adpter.product.ProductAdapter;
import com.valdevik.ymail.seller.interfaces.OnKeyEnterListener;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.income.Bill;
import com.valdevik.ymail.seller.model.income.MyBills;
import com.valdevik.ymail.seller.model.order.Orders;

import java.util.ArrayList;
import java.util.List;

/**
 * A search box that swaps between a collapsed hint layout and an edit field. On each text change
 * it filters whichever data sources were registered through setAdapter().
 */
public class MySearchView extends RelativeLayout implements View.OnClickListener{
    private View root = null;
    private EditText editview;
    private LinearLayout layout,layout_content;
    private EditChangedListener editChangedListener = new EditChangedListener();
    private OnKeyEnterListener onKeyEnterListener;
    private List<Product> products;
    private BaseAdapter baseAdapter;
    private List<MyOrderView> myOrderViews;
    private Orders orders;
    private Object object;
    public MySearchView(Context context,AttributeSet attrs) {
        super(context,attrs);
        root = LayoutInflater.from(context).inflate(R.layout.view_searchview,
                this, true);
        initUI();
    }
    /**
     * The three overloads set separate fields and never clear each other. If several were called,
     * every filter block runs on each keystroke.
     */
    public void setAdapter(BaseAdapter baseAdapter,Object object){
        this.baseAdapter = baseAdapter;
        this.object = object;
    }
    /**
     * The built-in filter casts baseAdapter to ProductAdapter, so it must be one.
     */
    public void setAdapter(BaseAdapter baseAdapter,List<Product> products){
        this.baseAdapter = baseAdapter;
        this.products = products;
    }
    /**
     * myOrderViews must be index-aligned with orders.getOrders() and at least as long. The filter
     * uses the same index for both.
     */
    public void setAdapter(LinearLayout layout,List<MyOrderView> orderViews,Orders orders){
        this.myOrderViews  = orderViews;
        this.orders = orders;
        this.layout_content = layout;
    }
    /**
     * Setting the same text fires the watchers again, re-running the filter against the current
     * data.
     */
    public void reflush(){
        String temp = editview.getText().toString();
        editview.setText(temp);
    }
    public void setOnKeyEnterListener(OnKeyEnterListener onKeyEnterListener) {
        this.onKeyEnterListener = onKeyEnterListener;
    }

    /**
     * Removes the built-in filter, so the setAdapter() data is no longer filtered automatically.
     * Calling this twice keeps both supplied watchers.
     */
    public void setTextChangedListener(TextWatcher watcher){
        editview.removeTextChangedListener(editChangedListener);
        editview.addTextChangedListener(watcher);
    }

    private void initUI() {
        layout = (LinearLayout)root.findViewById(R.id.view_search_content);
        layout.setOnClickListener(this);
        editview = (EditText)root.findViewById(R.id.view_search_ed);
        editview.addTextChangedListener(editChangedListener);
        editview.setFocusable(true);
        editview.setFocusableInTouchMode(true);
        editview.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFoucus) {
                // On losing focus with empty text, the view collapses back to the hint layout.
                // Gaining focus opens the soft keyboard.
                if(!isFoucus){
                    if(editview.getText().toString().equals("")){
                        editview.setVisibility(GONE);
                        layout.setVisibility(VISIBLE);
                    }
                }else {
                    InputMethodManager inputManager = (InputMethodManager) editview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editview, 0);
                }
            }
        });
        editview.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v,  int actionId, KeyEvent event) {
                // Only the search action with non-empty text is forwarded. Returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(onKeyEnterListener !=null && editview.getText().toString().equals("")==false)
                        onKeyEnterListener.onEnterCallBack(editview.getText().toString());
                }
                return false;
            }
        });
    }
    public String getText(){
        return editview.getText().toString();
    }
    /**
     * Sets the label shown in the collapsed state.
     */
    public void setHint(String string){
        TextView textView = (TextView)root.findViewById(R.id.view_search_tv);
        textView.setText(string);
    }

    public EditText getEditView(){
        return editview;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_search_content:
                editview.setVisibility(VISIBLE);
                // Requesting focus triggers the focus listener, which opens the keyboard.
                editview.requestFocus();
                layout.setVisibility(GONE);
                break;
            default :
                break;
        }
    }
    private class EditChangedListener implements TextWatcher{

        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * are about to be replaced by new text with length <code>after</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         *
         * @param s
         * @param start
         * @param count
         * @param after
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * have just replaced old text that had length <code>before</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         *
         * @param s
         * @param start
         * @param before
         * @param count
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The visible list is rebuilt from scratch. A null member_id or seller name is treated
            // as "", which only matches an empty query, and an empty query matches every order.
            if(myOrderViews !=null && orders !=null){
                layout_content.removeAllViews();
                for(int i=0;i<orders.getOrders().size();i++){
                    String member_id=orders.getOrders().get(i).getMember_id();
                    String sellerName=orders.getOrders().get(i).getSellerName();
                    if(member_id==null)
                        member_id="";
                    if(sellerName==null)
                        sellerName="";
                    if(member_id.contains(s.toString()) || sellerName.contains(s.toString())){
                        layout_content.addView(myOrderViews.get(i));
                    }
                }
            }
            // A case-sensitive substring match on the name. An empty query keeps every product. A
            // new list is built each time, so the source list is never changed.
            if(baseAdapter !=null && products != null){
                List<Product> products1 = new ArrayList<Product>();
                for(int i=0;i<products.size();i++){
                    if(products.get(i).getName().contains(s.toString()))
                        products1.add(products.get(i));
                }
                ProductAdapter productAdapter = (ProductAdapter)baseAdapter;
                productAdapter.reSetData(products1);
                productAdapter.notifyDataSetChanged();
            }
            // Products from all modules are flattened into one result. Only ProductEditAdaper or
            // ProductAdapter receive it. Any other adapter type gets no update.
            if(baseAdapter != null && object != null){
                if(object instanceof Modules){
                    Modules modules = (Modules)object;
                    List<Product> products1 = new ArrayList<Product>();
                    for(int i=0;i<modules.getModules().size();i++){
                        for(int ii=0;ii<modules.getModules().get(i).getProducts().size();ii++){
                            if(modules.getModules().get(i).getProducts().get(ii).getName().contains(s.toString()))
                                products1.add(modules.getModules().get(i).getProducts().get(ii));
                        }
                    }
                    if(baseAdapter instanceof ProductEditAdaper){
                        ProductEditAdaper productEditAdaper = (ProductEditAdaper)baseAdapter;
                        productEditAdaper.reSetData(products1);
                        productEditAdaper.notifyDataSetChanged();
                    }else if(baseAdapter instanceof ProductAdapter){
                        ProductAdapter productAdapter = (ProductAdapter)baseAdapter;
                        productAdapter.reSetData(products1);
                        productAdapter.notifyDataSetChanged();
                    }
                }
                // Bills match on an order_sn substring. Unlike products, an empty query yields an
                // empty list rather than all bills.
                if(object instanceof MyBills){
                    MyBills myBills = (MyBills)object;
                    List<Bill> bills1 = new ArrayList<Bill>();
                    if(!s.toString().equals("")){
                        for(int i=0;i<myBills.getBills().size();i++){
                            if(myBills.getBills().get(i).getOrder_sn().contains(s.toString()))
                                bills1.add(myBills.getBills().get(i));
                        }
                        BillSelectAdapter billSelectAdapter = (BillSelectAdapter)baseAdapter;
                        billSelectAdapter.setBills(bills1);
                        billSelectAdapter.notifyDataSetChanged();
                    }else {
                        BillSelectAdapter billSelectAdapter = (BillSelectAdapter)baseAdapter;
                        billSelectAdapter.setBills(bills1);
                        billSelectAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * This method is called to notify you that, somewhere within
         * <code>s</code>, the text has been changed.
         * It is legitimate to make further changes to <code>s</code> from
         * this callback, but be careful not to get yourself into an infinite
         * loop, because any changes you make will cause this method to be
         * called again recursively.
         * (You are not told where the change took place because other
         * afterTextChanged() methods may already have made other changes
         * and invalidated the offsets.  But if you need to know here,
         * you can use {@link android.text.Spannable#setSpan} in {@link #onTextChanged}
         * to mark your place and then look up from here where the span
         * ended up.
         *
         * @param s
         */
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
