/*
 * Turns server JSON replies into entity beans, with one static method per reply shape and no state
 * shared between calls. Most methods read the member "data". It is either a single object copied
 * key by key into one bean, or an array walked by index into a list of beans. Two methods differ:
 * the account list reads a top-level "order_list", and the courier list reads "express_list"
 * nested under "data". Every value is read with getString and every nesting with getJSONObject or
 * getJSONArray, so one absent key throws and the caller never receives a half-filled result.
 * Nested beans such as ratings, receiver details and order goods are built and attached to their
 * parent before it is returned.
 */
package com.melritia.biz;

import com.melritia.entity.AccountDetailBean;
import com.melritia.entity.DeliveryServ;
import com.melritia.entity.DescribleServ;
import com.melritia.entity.EcpressBean;
import com.melritia.entity.FirstClass;
import com.melritia.entity.GoodsBean;
import com.melritia.entity.OrderData;
import com.melritia.entity.OrderInfo;
import com.melritia.entity.ProductBean;
import com.melritia.entity.ProductEntity;
import com.melritia.entity.RangeEntity;
import com.melritia.entity.ReciverBean;
import com.melritia.entity.SellCount;
import com.melritia.entity.ServiceServ;
import com.melritia.entity.SettlementBean;
import com.melritia.entity.ShopBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {

	/**
	 * Builds one ShopBean from the "data" object. Eight plain keys are copied first, then the
	 * three ratings are read from a deeper level.
	 */
	public static ShopBean ParseShopInfo(JSONObject obj) throws Exception {

		JSONObject json = obj.getJSONObject("data");
		ShopBean sb = new ShopBean();
		sb.setStore_id(json.getString("store_id"));
		sb.setStore_name(json.getString("store_name"));
		sb.setStore_end_time(json.getString("store_end_time"));
		sb.setStore_logo(json.getString("store_logo"));
		sb.setSeller_group_name(json.getString("seller_group_name"));
		sb.setGrade_name(json.getString("grade_name"));
		sb.setGoods(json.getString("goods"));
		sb.setOrdernum(json.getString("ordernum"));
		// The ratings sit two levels down, under store and then store_credit. If either level is
		// missing, getJSONObject throws before any rating is set.
		JSONObject json03 = json.getJSONObject("store").getJSONObject(
				"store_credit");
		// The three rating blocks differ only in their key and bean type; each reads the same
		// credit and percent_text pair.
		JSONObject describle = json03.getJSONObject("store_desccredit");
		DescribleServ ds = new DescribleServ();
		ds.setCredit(describle.getString("credit"));
		ds.setPercent_text(describle.getString("percent_text"));
		sb.setStore_desccredit(ds);
		JSONObject service = json03.getJSONObject("store_servicecredit");
		ServiceServ ss = new ServiceServ();
		ss.setCredit(service.getString("credit"));
		ss.setPercent_text(service.getString("percent_text"));
		sb.setStore_servicecredit(ss);
		JSONObject delivery = json03.getJSONObject("store_deliverycredit");
		DeliveryServ dv = new DeliveryServ();
		dv.setCredit(delivery.getString("credit"));
		dv.setPercent_text(delivery.getString("percent_text"));
		sb.setStore_deliverycredit(dv);
		return sb;
	}

	/**
	 * Maps each element of the "data" array to a RangeEntity in array order, so an empty array
	 * gives an empty list. The goods name is stored through setIndro and goodsnum through
	 * setSellCount.
	 */
	public static ArrayList<RangeEntity> parseRangeData(JSONObject obj02)
			throws Exception {

		JSONArray arr = obj02.getJSONArray("data");
		ArrayList<RangeEntity> list = new ArrayList<RangeEntity>();
		for (int i = 0; i < arr.length(); i++) {

			RangeEntity re = new RangeEntity();
			re.setId(arr.getJSONObject(i).getString("goods_id"));
			re.setImg(arr.getJSONObject(i).getString("goods_image"));
			re.setIndro(arr.getJSONObject(i).getString("goods_name"));
			re.setSellCount(arr.getJSONObject(i).getString("goodsnum"));
			list.add(re);
		}
		return list;
	}

	/**
	 * Same index walk as parseRangeData. goods_commonid becomes the id, goods_name the content and
	 * num the depot count, and every value stays a string with no number parsing.
	 */
	public static ArrayList<ProductEntity> parseSellGoods(JSONObject obj)
			throws Exception {

		JSONArray arr = obj.getJSONArray("data");
		ArrayList<ProductEntity> list = new ArrayList<ProductEntity>();
		for (int i = 0; i < arr.length(); i++) {

			ProductEntity pe = new ProductEntity();
			pe.setId(arr.getJSONObject(i).getString("goods_commonid"));
			pe.setContent(arr.getJSONObject(i).getString("goods_name"));
			pe.setDepotCount(arr.getJSONObject(i).getString("num"));
			pe.setImg(arr.getJSONObject(i).getString("goods_image"));
			pe.setPrice(arr.getJSONObject(i).getString("goods_price"));
			pe.setState(arr.getJSONObject(i).getString("goods_state"));
			list.add(pe);
		}
		return list;
	}

	/**
	 * Builds one OrderData per element of "data", each with its own list of goods taken from that
	 * order's extend_order_goods array.
	 */
	public static ArrayList<OrderData> parseOrderData(JSONObject obj)
			throws Exception {

		JSONArray arr = obj.getJSONArray("data");
		ArrayList<OrderData> list = new ArrayList<OrderData>();
		for (int i = 0; i < arr.length(); i++) {

			OrderData od = new OrderData();
			od.setOrder_id(arr.getJSONObject(i).getString("order_id"));
			od.setOrder_sn(arr.getJSONObject(i).getString("order_sn"));
			od.setAdd_time(arr.getJSONObject(i).getString("add_time"));
			od.setState(arr.getJSONObject(i).getString("state_desc"));
			// The goods array is required on every order: an empty array gives an empty goods
			// list, but a missing key throws for the whole call.
			JSONArray goods = arr.getJSONObject(i).getJSONArray(
					"extend_order_goods");
			// A fresh list per order keeps one order's goods out of the next. Unlike
			// parseOrderInfo, goods_pay_price is not read here.
			ArrayList<GoodsBean> gs = new ArrayList<GoodsBean>();
			for (int j = 0; j < goods.length(); j++) {

				GoodsBean gb = new GoodsBean();
				gb.setGoods_name(goods.getJSONObject(j).getString("goods_name"));
				gb.setGoods_price(goods.getJSONObject(j).getString(
						"goods_price"));
				gb.setGoods_num(goods.getJSONObject(j).getString("goods_num"));
				gb.setImgUri(goods.getJSONObject(j).getString("goods_image"));
				gs.add(gb);
			}
			od.setGoods(gs);
			list.add(od);
		}
		return list;
	}

	/**
	 * Copies twelve keys per settlement. For example, ob_no goes to settleSn, ob_result_totals to
	 * allFee and ob_create_date to settleTime. The bean's id is never set, so it stays null.
	 */
	public static ArrayList<SettlementBean> parseSettlementData(JSONObject obj)
			throws Exception {

		JSONArray arr = obj.getJSONArray("data");
		ArrayList<SettlementBean> list = new ArrayList<SettlementBean>();
		for (int i = 0; i < arr.length(); i++) {

			SettlementBean sb = new SettlementBean();
			sb.setSettleSn(arr.getJSONObject(i).getString("ob_no"));
			sb.setSettleMonth(arr.getJSONObject(i).getString("os_month"));
			sb.setAllFee(arr.getJSONObject(i).getString("ob_result_totals"));
			sb.setStartDate(arr.getJSONObject(i).getString("ob_start_date"));
			sb.setEndTime(arr.getJSONObject(i).getString("ob_end_date"));
			sb.setSettleTime(arr.getJSONObject(i).getString("ob_create_date"));
			sb.setOrderFee(arr.getJSONObject(i).getString("ob_order_totals"));
			sb.setOwnFee(arr.getJSONObject(i).getString("ob_commis_totals"));
			sb.setReturnFee(arr.getJSONObject(i).getString(
					"ob_order_return_totals"));
			sb.setBackFee(arr.getJSONObject(i).getString(
					"ob_commis_return_totals"));
			sb.setOnsellFee(arr.getJSONObject(i).getString(
					"ob_store_cost_totals"));
			sb.setState(arr.getJSONObject(i).getString("ob_state"));
			list.add(sb);
		}
		return list;
	}

	/**
	 * Reads "order_list" at the top level of the reply rather than under "data". Each entry gives
	 * the order id, serial, time, order amount, shipping fee and commission.
	 */
	public static ArrayList<AccountDetailBean> parseAccountListData(
			JSONObject obj) throws Exception {

		JSONArray arr = obj.getJSONArray("order_list");
		ArrayList<AccountDetailBean> list = new ArrayList<AccountDetailBean>();
		for (int i = 0; i < arr.length(); i++) {

			AccountDetailBean ac = new AccountDetailBean();
			ac.setId(arr.getJSONObject(i).getString("order_id"));
			ac.setSn(arr.getJSONObject(i).getString("order_sn"));
			ac.setDate(arr.getJSONObject(i).getString("add_time"));
			ac.setOrderFee(arr.getJSONObject(i).getString("order_amount"));
			ac.setTransFee(arr.getJSONObject(i).getString("shipping_fee"));
			ac.setOwnFee(arr.getJSONObject(i).getString("commis_amount"));
			list.add(ac);
		}
		return list;
	}

	/**
	 * Turns each entry of the "data" array into a FirstClass holding gc_id, gc_name and type_id.
	 */
	public static ArrayList<FirstClass> ParseProductClass(JSONObject obj)
			throws Exception {

		JSONArray arr = obj.getJSONArray("data");
		ArrayList<FirstClass> list = new ArrayList<FirstClass>();
		for (int i = 0; i < arr.length(); i++) {

			FirstClass fc = new FirstClass();
			fc.setGc_id(arr.getJSONObject(i).getString("gc_id"));
			fc.setGc_name(arr.getJSONObject(i).getString("gc_name"));
			fc.setTypeId(arr.getJSONObject(i).getString("type_id"));
			list.add(fc);
		}
		return list;
	}

	/**
	 * Reads one product from the "data" object, including the three category-level names gc1_name
	 * to gc3_name.
	 */
	public static ProductBean parseProductEntity(JSONObject obj)
			throws Exception {

		JSONObject data = obj.getJSONObject("data");

		ProductBean pb = new ProductBean();
		pb.setGc1_name(data.getString("gc1_name"));
		pb.setGc2_name(data.getString("gc2_name"));
		pb.setGc3_name(data.getString("gc3_name"));
		pb.setGc_id(data.getString("gc_id"));
		pb.setGoods_marketprice(data.getString("goods_marketprice"));
		pb.setGoods_name(data.getString("goods_name"));
		pb.setGoods_price(data.getString("goods_price"));
		pb.setImage_path(data.getString("image_path"));
		return pb;
	}

	/**
	 * Reads one order in full: the totals, the reciver_info object as a ReciverBean, and the goods
	 * array with pay prices. goods_price_total goes to allFee and goods_pay_price_total to payFee.
	 */
	public static OrderInfo parseOrderInfo(JSONObject obj) throws Exception {

		JSONObject object = obj.getJSONObject("data");
		OrderInfo od = new OrderInfo();
		od.setOrder_id(object.getString("order_id"));
		od.setOrder_sn(object.getString("order_sn"));
		od.setAdd_time(object.getString("add_time"));
		od.setState(object.getString("state_desc"));
		od.setAllFee(object.getString("goods_price_total"));
		od.setPayFee(object.getString("goods_pay_price_total"));
		od.setShipping_fee(object.getString("shipping_fee"));
		od.setVoucher_price(object.getString("voucher_price"));
		// reciver_info must be an object; if it is absent, the call throws before any goods are
		// read.
		JSONObject rein = object.getJSONObject("reciver_info");
		ReciverBean reciver = new ReciverBean();
		reciver.setAddress(rein.getString("address"));
		reciver.setMob_phone(rein.getString("mob_phone"));
		reciver.setTel_phone(rein.getString("tel_phone"));
		reciver.setReciver_name(rein.getString("reciver_name"));
		od.setReciver(reciver);
		JSONArray arr = object.getJSONArray("extend_order_goods");
		ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
		for (int i = 0; i < arr.length(); i++) {

			GoodsBean gb = new GoodsBean();
			gb.setGoods_name(arr.getJSONObject(i).getString("goods_name"));
			gb.setGoods_num(arr.getJSONObject(i).getString("goods_num"));
			gb.setGoods_pay_price(arr.getJSONObject(i).getString(
					"goods_pay_price"));
			gb.setGoods_price(arr.getJSONObject(i).getString("goods_price"));
			gb.setImgUri(arr.getJSONObject(i).getString("goods_image"));
			list.add(gb);
		}
		od.setGoods(list);
		return od;
	}

	public static ArrayList<EcpressBean> parseExpressFirm(JSONObject obj)
			throws Exception {

		// Both "data" and its express_list must exist. Each courier keeps its id, e_name and
		// e_code as strings.
		JSONArray arr = obj.getJSONObject("data").getJSONArray("express_list");
		ArrayList<EcpressBean> list = new ArrayList<EcpressBean>();
		for (int i = 0; i < arr.length(); i++) {

			EcpressBean eb = new EcpressBean();
			eb.setId(arr.getJSONObject(i).getString("id"));
			eb.setE_name(arr.getJSONObject(i).getString("e_name"));
			eb.setE_code(arr.getJSONObject(i).getString("e_code"));
			list.add(eb);
		}
		return list;
	}

	/**
	 * Copies nine counters from "data" into keys whose names differ from the bean's. For example,
	 * sales_money goes to sellFee, orderamount to monthOderFee and gcollectnum to goodsSaveCount.
	 */
	public static SellCount parseSellCount(JSONObject object) throws Exception {

		JSONObject obj = object.getJSONObject("data");
		SellCount sc = new SellCount();
		sc.setOrderCount(obj.getString("order_count"));
		sc.setSellFee(obj.getString("sales_money"));
		sc.setMonthOderFee(obj.getString("orderamount"));
		sc.setMonthMember(obj.getString("ordermembernum"));
		sc.setMonthOrderCount(obj.getString("ordernum"));
		sc.setMonthGoodsCount(obj.getString("ordergoodsnum"));
		sc.setGoodsSaveCount(obj.getString("gcollectnum"));
		sc.setAllGoods(obj.getString("goodsnum"));
		sc.setShopSaveCount(obj.getString("store_collect"));
		return sc;
	}
}
