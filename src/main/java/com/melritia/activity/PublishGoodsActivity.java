/*
 * Lets a store publish a product. The user picks a three-level category through cascading popup
 * lists, takes or picks a photo, and fills in the title, prices and stock before submitting. All
 * HTTP calls share one Volley queue. Each category response is passed to the Handler as a Message;
 * the Handler fills the shared popup list and installs a click listener that writes the selected
 * ids into gcId, gcId02, gcId03 and typeId03. The photo is sent as a Base64 string, and a
 * successful upload stores the server's photo name and sets isFinished, which submit requires.
 * Level 2 can only be requested after level 1 is chosen, and level 3 only after level 2.
 */
package com.melritia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;
import com.melritia.R;
import com.melritia.activity.uploadpic.ImgFileListActivity;
import com.melritia.adapter.pwAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.FirstClass;
import com.melritia.entity.ProductBean;
import com.melritia.util.BitmapUtil;
import com.melritia.util.ToasUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick method handles clicks from every registered view and tells them apart by view id.
 */
@SuppressLint("HandlerLeak")
public class PublishGoodsActivity extends Activity implements View.OnClickListener {
    private PublishGoodsActivity mContext;
    /**
     * Created in init and shared by every request on this screen; stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private Button submit;
    private Button btn01;
    private LinearLayout ll01;
    private LinearLayout ll02;
    private LinearLayout ll03;
    private TextView name01;
    private TextView name02;
    private TextView name03;
    private HttpUtils http;
    private ImageView addPic;
    private EditText etTitle;
    private EditText etPrice;
    private EditText etMarPrice;
    private EditText etDepotCount;
    private String goodsId;
    /**
     * Id of the chosen level-1 category. It stays null until an item is picked, and while null the
     * level-2 row refuses to open.
     */
    private String gcId;
    /**
     * Id of the chosen level-2 category, sent as parent_id for the level-3 request. It is cleared
     * whenever level 1 is re-picked.
     */
    private String gcId02;
    /**
     * Id of the chosen level-3 category. Submit refuses to send while it is null, and it is
     * cleared whenever level 1 or level 2 is re-picked.
     */
    private String gcId03;
    /**
     * Type id taken from the same level-3 item as gcId03 and sent as type_id. It is cleared
     * together with gcId03.
     */
    private String typeId03;
    /**
     * Level ("1", "2" or "3") of the list currently shown in the popup. Each new click listener
     * gets its own copy, so a later change here does not alter a listener already installed.
     */
    private String mFlag;
    private View parentView;
    private FrameLayout container;
    private View contentView;
    /**
     * A single popup is reused for all three category levels; only its adapter and item-click
     * listener change between levels.
     */
    private PopupWindow popw;
    private ListView pwList;
    private ImageLoader mImageLoader;
    /**
     * Name the server returns after a successful photo upload; submit sends it as goods_img.
     */
    private String photoName;
    /**
     * Read once in onCreate from the private preferences and sent as store_id with every POST on
     * this screen.
     */
    private String storeId;
    /**
     * Message what codes: each category request sends its own code, and handleMessage switches on
     * it to pick the bundle key and the level.
     */
    private static final int GET_PRODUCT_CLASS_DATA_OK = 115;
    private static final int GET_PRODUCT_CLASS_TWO_DATA_OK = 116;
    private static final int GET_PRODUCT_CLASS_THREE_DATA_OK = 117;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * route each returned result.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int TAKE_XIANGCE = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    ArrayList<String> listfile = new ArrayList<String>();
    /**
     * Backing list for myAdapter; it is cleared in onCreate.
     */
    ArrayList<Bitmap> bms = new ArrayList<Bitmap>();
    private myAdapter adapter;
    private GridView gvImg;
    public static Bitmap bimap;
    /**
     * Becomes true only when an upload response reports status "1"; the submit button checks it
     * before sending.
     */
    private boolean isFinished=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentView = getLayoutInflater().inflate(R.layout.publish_goods_layout,
                null);
        setContentView(parentView);
        // Any exception thrown during setup is printed, and creation still completes.
        try {
            mContext = this;
            SharedPreferences sp = mContext.getSharedPreferences("stroe",
                    MODE_PRIVATE);
            storeId = sp.getString("storeId", "");
            bms.clear();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still queued from this screen are not
        // processed after it is destroyed.
        mQueue.stop();
    }

    private void init() {
        container = (FrameLayout) findViewById(R.id.container);
        ll01 = (LinearLayout) findViewById(R.id.publish_class_01);
        ll02 = (LinearLayout) findViewById(R.id.publish_class_02);
        ll03 = (LinearLayout) findViewById(R.id.publish_class_03);
        name01 = (TextView) findViewById(R.id.publish_className01);
        name02 = (TextView) findViewById(R.id.publish_className02);
        name03 = (TextView) findViewById(R.id.publish_className03);
        etTitle = (EditText) findViewById(R.id.publish_title);
        etPrice = (EditText) findViewById(R.id.publish_price);
        etMarPrice = (EditText) findViewById(R.id.publish_market_price);
        etDepotCount = (EditText) findViewById(R.id.publish_depot_count);
        addPic = (ImageView) findViewById(R.id.publish_goods_addPic);
        submit = (Button) findViewById(R.id.publish_goods_submit);
        // The queue needs mContext, so init must run after mContext is assigned in onCreate.
        mQueue = Volley.newRequestQueue(mContext);
        http = new HttpUtils();
        contentView = getLayoutInflater()
                .inflate(R.layout.popupwind_layout, null);
        pwList = (ListView) contentView.findViewById(R.id.popwind_list);

        // The view given to this constructor is replaced on the next line by the inflated list
        // layout; only the full-screen width and height remain in effect.
        popw = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popw.setContentView(contentView);
        // Outside touches dismiss the popup only when a background drawable is set, which is why
        // one is set on the next line.
        popw.setOutsideTouchable(true);
        popw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // The activity itself handles these clicks and dispatches them by view id in onClick.
        ll01.setOnClickListener(this);
        ll02.setOnClickListener(this);
        ll03.setOnClickListener(this);
        addPic.setOnClickListener(this);
        submit.setOnClickListener(this);
        btn01.setOnClickListener(this);
    }

    /**
     * 产品编辑获取详情 获取商品参数
     * 
     * @param goodsCommonId
     */
    private void getGoodsInfo(String goodsCommonId) {
        // The id is concatenated into the query string as-is, without encoding.
        String url = "http://shop.example?act=storeapp&op=edit_goods"
                + "&goods_commonid=" + goodsCommonId;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("status");
                            // Only status "1" is parsed and shown, and "2" shows a toast; any
                            // other status is silently ignored. A malformed body is caught and
                            // printed.
                            if ("1".equals(code)) {
                                ProductBean info = JsonParse
                                        .parseProductEntity(obj);
                                setGoodsInfo(info);
                            }
                            if ("2".equals(code)) {
                                ToasUtil.toast(mContext, "上传参数缺少");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToasUtil.toast(mContext, "网络请求失败");
                    }
                });
        mQueue.add(request);

    }

    /**
     * 解析产品编辑数据 设置商品信息
     * 
     * @param info
     */
    protected void setGoodsInfo(ProductBean info) {
        try {
            name01.setText(info.getGc1_name());
            name02.setText(info.getGc2_name());
            name03.setText(info.getGc3_name());
            etTitle.setText(info.getGoods_name());
            etPrice.setText(info.getGoods_price());
            etMarPrice.setText(info.getGoods_marketprice());
            // The stock field is always set to "0" here rather than filled from info.
            etDepotCount.setText("0");
            // addPic shows ic_menu_rotate while the image loads and ic_delete if loading fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(addPic,
                    android.R.drawable.ic_menu_rotate,
                    android.R.drawable.ic_delete);
            mImageLoader.get(info.getImage_path(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     * 
     * @param imageData
     */
    private void SubBitmapStr(final String imageData) {
        // Posts the image as form fields; the response decides whether submission is unlocked.
        String url = "http://shop.example?act=storeapp&op=upload_photo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("status");
                            // On success, photo_name is stored before isFinished is set, so submit
                            // never sees the flag without a name to send. Statuses 2 to 4 only
                            // show a toast and leave the flag unchanged.
                            if ("1".equals(code)) {
                                ToasUtil.toast(mContext, "图片保存成功");
                                JSONObject object = obj.getJSONObject("data");
                                photoName = object.getString("photo_name");
                                isFinished = true;
                            }
                            if ("2".equals(code)) {
                                ToasUtil.toast(mContext, "上载参数缺少");
                            }
                            if ("3".equals(code)) {
                                ToasUtil.toast(mContext, "上载图片格式不正确");
                            }
                            if ("4".equals(code)) {
                                ToasUtil.toast(mContext, "图片保存失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToasUtil.toast(mContext, "网络请求失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("store_id", storeId);
                map.put("type", "png");
                map.put("dat", imageData);
                return map;
            }
        };
        mQueue.add(stringRequest);

    }

    /**
     * Its public signature with a View parameter is the form required by a layout onClick
     * attribute. It opens ImgFileListActivity without waiting for a result.
     */
    public void chise(View v) {
        Intent intent = new Intent();
        intent.setClass(PublishGoodsActivity.this, ImgFileListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.publish_class_01:
            getClassData();
            break;
        // Level 2 is fetched with gcId as its parent, so it is blocked with a toast until level 1
        // has been chosen.
        case R.id.publish_class_02:
            if (gcId == null) {
                ToasUtil.toast(mContext, "请先选择一级分类");
            } else {
                getSecondClassData();
            }
            break;
        // Level 3 likewise needs gcId02 as its parent.
        case R.id.publish_class_03:
            if (gcId02 == null) {
                ToasUtil.toast(mContext, "请先选择二级分类");
            } else {
                getThreeClassData();
            }
            break;
        // The dialog lists items in order, so index 0 is the camera, 1 is the gallery and 2 is
        // cancel.
        case R.id.publish_goods_addPic:
            new AlertDialog.Builder(mContext)
                    .setTitle("请选择上传方式")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                photo();
                                dialog.cancel();
                                break;
                            case 1:
                                setUpLoadPic();
                                dialog.cancel();
                            case 2:
                                dialog.cancel();
                                break;
                            }

                        }
                    }).create().show();
            break;
        // Submission is blocked until an upload has reported success, because the request needs
        // photoName.
        case R.id.publish_goods_submit:
            if(!isFinished){
                ToasUtil.toast(mContext, "图片上传没有完成");
            }else{
                submitProductData();
            }
            
            break;
        }
    }

    /**
     * 一级分类网络请求 获取所有一级分类
     */
    private void getClassData() {
        // Requests level-1 categories: parent_id "0" and level "1" tell the server to return
        // top-level categories.
        String url = "http://shop.example?act=storeapp&op=store_bind_cate";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("status");
                            // The parsed list is not shown here but posted to the Handler under
                            // the key "data"; handleMessage must read it back with the same key.
                            if ("1".equals(code)) {
                                ArrayList<FirstClass> data = JsonParse
                                        .ParseProductClass(obj);
                                Message msg = new Message();
                                msg.what = GET_PRODUCT_CLASS_DATA_OK;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", data);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                            if ("2".equals(code)) {
                                ToasUtil.toast(mContext, "上传参数缺少");
                            }
                            if ("3".equals(code)) {
                                ToasUtil.toast(mContext, "店铺不存在");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToasUtil.toast(mContext, "网络请求失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("store_id", storeId);
                map.put("parent_id", "0");
                map.put("level", "1");
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 二级分类网络请求 获取所有二级分类
     */
    private void getSecondClassData() {
        // Same request as level 1, but parent_id is gcId and level is "2".
        String url = "http://shop.example?act=storeapp&op=store_bind_cate";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj02 = new JSONObject(response);
                            String code = obj02.getString("status");
                            if ("1".equals(code)) {
                                ArrayList<FirstClass> data02 = JsonParse
                                        .ParseProductClass(obj02);
                                Message msg = new Message();
                                msg.what = GET_PRODUCT_CLASS_TWO_DATA_OK;
                                Bundle bundle = new Bundle();
                                // The key "data02" must match the one read in the level-2 case of
                                // handleMessage.
                                bundle.putSerializable("data02", data02);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                            if ("2".equals(code)) {
                                ToasUtil.toast(mContext, "上传参数缺少");
                            }
                            if ("3".equals(code)) {
                                ToasUtil.toast(mContext, "店铺不存在");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToasUtil.toast(mContext, "网络请求失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("store_id", storeId);
                map.put("parent_id", gcId);
                map.put("level", "2");
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 三级分类网络请求 获取所有三级分类
     */
    private void getThreeClassData() {
        // Same request again, with gcId02 as parent_id and level "3".
        String url = "http://shop.example?act=storeapp&op=store_bind_cate";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj02 = new JSONObject(response);
                            String code = obj02.getString("status");
                            if ("1".equals(code)) {
                                ArrayList<FirstClass> data03 = JsonParse
                                        .ParseProductClass(obj02);
                                Message msg = new Message();
                                msg.what = GET_PRODUCT_CLASS_THREE_DATA_OK;
                                Bundle bundle = new Bundle();
                                // The key "data03" must match the one read in the level-3 case of
                                // handleMessage.
                                bundle.putSerializable("data03", data03);
                                msg.setData(bundle);
                                handler.sendMessage(msg);

                            }
                            if ("2".equals(code)) {
                                ToasUtil.toast(mContext, "上传参数缺少");
                            }
                            if ("3".equals(code)) {
                                ToasUtil.toast(mContext, "店铺不存在");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToasUtil.toast(mContext, "网络请求失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("store_id", storeId);
                // gcId02 is read when the body is built, so it reflects the level-2 choice current
                // at send time.
                map.put("parent_id", gcId02);
                map.put("level", "3");
                return map;
            }
        };
        mQueue.add(request);
    }
    /**
     * 数据处理 获取各分类值的ID; handler处理所有分类数据
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Each case unpacks its list by its own key, gives pwList a new adapter, shows the
            // popup below ll01 and installs a listener tied to that level.
            case GET_PRODUCT_CLASS_DATA_OK:
                @SuppressWarnings("unchecked")
                final ArrayList<FirstClass> menuData = (ArrayList<FirstClass>) msg
                        .getData().getSerializable("data");
                pwAdapter pwAdapter1 = new pwAdapter(mContext, menuData);
                pwList.setAdapter(pwAdapter1);
                // Focusability must be set before the popup is shown; on a popup that is already
                // showing the change only applies at the next show or update.
                popw.setFocusable(true);
                popw.showAsDropDown(ll01);
                mFlag = "1";
                pwList.setOnItemClickListener(new myItemClickListner(mFlag,
                        menuData));
                break;
            case GET_PRODUCT_CLASS_TWO_DATA_OK:
                @SuppressWarnings("unchecked")
                final ArrayList<FirstClass> menuData02 = (ArrayList<FirstClass>) msg
                        .getData().getSerializable("data02");
                // The old adapter is detached before the new level's list is attached.
                pwList.setAdapter(null);
                pwAdapter pwAdapter02 = new pwAdapter(mContext, menuData02);
                pwList.setAdapter(pwAdapter02);
                popw.setFocusable(true);
                // All three levels anchor the popup below the level-1 row.
                popw.showAsDropDown(ll01);
                mFlag = "2";
                pwList.setOnItemClickListener(new myItemClickListner(mFlag,
                        menuData02));
                break;
            case GET_PRODUCT_CLASS_THREE_DATA_OK:
                @SuppressWarnings("unchecked")
                final ArrayList<FirstClass> menuData03 = (ArrayList<FirstClass>) msg
                        .getData().getSerializable("data03");
                pwList.setAdapter(null);
                pwAdapter pwAdapter03 = new pwAdapter(mContext, menuData03);
                pwList.setAdapter(pwAdapter03);
                popw.setFocusable(true);
                popw.showAsDropDown(ll01);
                mFlag = "3";
                pwList.setOnItemClickListener(new myItemClickListner(mFlag,
                        menuData03));
                break;
            }
        }
    };

    /**
     * 一级二级三级的列表对话框 点击分类数据获取其对应分类值,刷新其对应分类名
     */
    private class myItemClickListner implements AdapterView.OnItemClickListener {
        /**
         * A copy of the level taken when the listener was made, so a later change to mFlag does
         * not alter this listener.
         */
        private String myflag;
        private ArrayList<FirstClass> mList;

        /**
         * The list is the same one handed to the adapter, so a clicked position maps directly to
         * its category.
         */
        public myItemClickListner(String mFlag, ArrayList<FirstClass> list) {
            this.myflag = mFlag;
            mList = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The popup is closed first; every branch below only updates fields and labels.
            popw.dismiss();
            // The levels cascade. For example, after picking A, then A1, then A1x, re-picking B at
            // level 1 clears gcId02, gcId03 and typeId03 and empties both lower labels, so submit
            // asks for a level-3 choice again instead of sending A1x under B.
            if ("1".equals(myflag)) {
                name01.setText(mList.get(position).getGc_name());
                gcId = mList.get(position).getGc_id();
                gcId02 = gcId03 = typeId03 = null;
                name02.setText("");
                name03.setText("");
            }
            // A new level-2 choice clears only the level-3 selection; gcId is kept.
            if ("2".equals(myflag)) {
                name02.setText(mList.get(position).getGc_name());
                gcId02 = mList.get(position).getGc_id();
                gcId03 = typeId03 = null;
                name03.setText("");
            }
            // Level 3 sets the last two values that submit needs.
            if ("3".equals(myflag)) {
                name03.setText(mList.get(position).getGc_name());
                gcId03 = mList.get(position).getGc_id();
                typeId03 = mList.get(position).getTypeId();
            }

        }

    }

    /**
     * 提交发布的商品数据
     */
    private void submitProductData() {
        // The texts are read once, at click time, into final locals that getParams can capture.
        final String title = etTitle.getText().toString();
        final String price = etPrice.getText().toString();
        final String markPrice = etMarPrice.getText().toString();
        final String depotCount = etDepotCount.getText().toString();
        // The checks run in order, and the first failure shows its toast and sends nothing. Only
        // empty text is rejected, so a title of a single space passes.
        if (title.isEmpty()) {
            ToasUtil.toast(mContext, "商品标题不能为空");
        } else if (price.isEmpty()) {
            ToasUtil.toast(mContext, "商品价格不能为空");
        } else if (markPrice.isEmpty()) {
            ToasUtil.toast(mContext, "商品市场价不能为空");
        } else if (depotCount.isEmpty()) {
            ToasUtil.toast(mContext, "商品库存不能为空");
        } else if (gcId03 == null) {
            ToasUtil.toast(mContext, "请选择三级分类");
        } else {
            String url = "http://shop.example?act=storeapp&op=releaseGoods";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String code = obj.getString("status");
                                // Each known status shows its own toast; any other status is
                                // ignored.
                                if ("1".equals(code)) {
                                    ToasUtil.toast(mContext, "发布成功");
                                }
                                if ("2".equals(code)) {
                                    ToasUtil.toast(mContext, "上传参数缺少");
                                }
                                if ("3".equals(code)) {
                                    ToasUtil.toast(mContext, "店铺不存在");
                                }
                                if ("4".equals(code)) {
                                    ToasUtil.toast(mContext, "店铺关闭原因");
                                }
                                if ("10".equals(code)) {
                                    ToasUtil.toast(mContext, "发布失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToasUtil.toast(mContext, "网络请求失败");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("store_id", storeId);
                    map.put("class_id", gcId03);
                    map.put("type_id", typeId03);
                    map.put("g_name", title);
                    map.put("g_price", price);
                    map.put("g_marketprice", markPrice);
                    map.put("g_storage", depotCount);
                    map.put("goods_img", photoName);
                    return map;
                }
            };
            mQueue.add(request);
        }
    }

     /**
     * 从相册选取图片
     */
     private void setUpLoadPic() {
     // Opens an image picker over external media; its result returns with TAKE_XIANGCE and goes on
     // to the crop step.
     Intent intent = new Intent(Intent.ACTION_PICK,
     null);
     intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
     "image/*");
     startActivityForResult(intent, TAKE_XIANGCE);
     }

    protected void photo() {
        // No output file is supplied, so the camera returns only a small bitmap in the result
        // extras under "data", which onActivityResult reads.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * The order of these labels defines the indices handled in the dialog's click switch.
     */
    String[] items = new String[] {"拍照", "相册", "取消" };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // The camera case checks resultCode, while the gallery and crop cases only check that data
        // is present before continuing the pick, crop and upload chain.
        switch (requestCode) {
        // 拍照返回
        case TAKE_PICTURE:
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The captured bitmap is shown at once and uploaded as Base64; whether the
                    // upload succeeds is decided later in SubBitmapStr's response.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    addPic.setImageBitmap(bitmap);
                    String base64 = BitmapUtil.Base64(bitmap);
                    SubBitmapStr(base64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case TAKE_XIANGCE:
            if (data != null) {
                // Crops the picked image to a 60 by 60 square before uploading; the crop result
                // returns with PHOTO_REQUEST_CUT.
                startPhotoZoom(data.getData(), 60);
            }
            break;
        case PHOTO_REQUEST_CUT:
            if (data != null) {
                setPicToView(data);
            }
            break;
        }

    }

    /**
     * 裁剪图片方法实现
     * 
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int width) {
        // Starts the camera app's crop action on the picked image.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", width);
        // Asks for the cropped bitmap in the result extras rather than written to a file;
        // setPicToView reads it under "data".
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param picdata
     */

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        // If the crop result has no extras, nothing is shown or uploaded.
        if (bundle != null) {
            // Same path as the camera case: show the bitmap, encode it as Base64 and upload it.
            Bitmap photo = bundle.getParcelable("data");
            addPic.setImageBitmap(photo);
            String base64 = BitmapUtil.Base64(photo);
            SubBitmapStr(base64);
        }
    }
    
    /**
     * Grid adapter over bms; each cell shows one bitmap, and positions double as item ids.
     */
    public class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bms.size();
        }

        @Override
        public Object getItem(int position) {
            return bms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Bitmap path = bms.get(position);
            viewHolder vh;
            // A new cell is inflated only when there is no view to recycle, and its ImageView is
            // kept in the tag so reused cells skip findViewById.
            if (view == null) {
                view = getLayoutInflater()
                        .inflate(R.layout.main_gv_item, null);
                vh = new viewHolder();
                vh.iv = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(vh);
            } else {
                vh = (viewHolder) view.getTag();
            }
            vh.iv.setImageBitmap(path);
            return view;
        }

        class viewHolder {
            ImageView iv;
        }
    }
}
