/*
 * Models one shipping order as a serializable bean. It holds sender and receiver addresses split
 * into province, city and district ids and names, contact details, courier, company and network
 * point links, status strings and flags, photos, gift insurance data, a price and an enterprise
 * user. The long constructor fills the flat fields from stored values, turns a photo string into
 * photoUrls plus hasPhoto, and converts an org.json object into CompanyUser through fastjson. The
 * object links courier, expressOrder, expressCompany and logisticsCompany are set only through
 * setters. The remaining members are plain accessors over the fields.
 */
package com.calrator.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单实体
 *
 */
public class Order implements Serializable {

	/**
	 * Fixed serialization version; it does not follow changes to the field list.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 订单Id
	 */	
	private long id;

	/**
	 * 订单号
	 */
	private String orderNo;

	/**
	 * 寄件人所在省Id
	 */

	private int fromProvinceId;

	/**
	 * 寄件人所在省
	 */
	private String fromProvinceName;

	/**
	 * 寄件人所在市Id
	 */
	private int fromCityId;
	
	/**
	 * Pairs with fromCityId above, like the province and district id/name pairs; the long
	 * constructor fills this name but has no parameter for the id.
	 */
	private String fromCityName;

	/**
	 * 寄件人所在区Id
	 */
	private int fromDistrictId;

	/**
	 * 寄件人所在区
	 */
	private String fromDistrictName;

	/**
	 *  寄件人地址
	 */
	private String fromAddress; 

	/**
	 * 收件人所在省Id
	 */
	private int toProvinceId;

	/**
	 * 收件人所在省
	 */
	private String toProvinceName;

	/**
	 * 收件人所在市Id
	 */
	private int toCityId;

	/**
	 * 收件人所在市
	 */
	private String toCityName;

	/**
	 * 收件人所在区Id
	 */
	private int toDistrictId;

	/**
	 * 收件人所在区
	 */
	private String toDistrictName;

	/**
	 * 收件人所在地址
	 */
	private String toAddress; 

	/**
	 * 快递员信息
	 */
	private Courier courier;

	/**
	 * 寄件人姓名
	 */
	private String senderName;

	/**
	 * 寄件人电话
	 */
	private String senderTelephone;

	/**
	 * 上级快递公司的订单
	 */
	private ExpressOrder expressOrder;

	/**
	 * 订单来源
	 */
	private String source;

	/**
	 *  用户信息微信OpenId
	 */
	private String wxOpenId;

	/**
	 * 寄件时间
	 */
	private String xdDate;

	/**
	 * 订单状态
	 */

	private String orderStatus = OrderStatus.NOT_ASSIGNED;

	/**
	 * 快递公司
	 */
	private ExpressCompany expressCompany;

	/**
	 * 快递公司名称
	 */
	private String expressCompanyName;

	/**
	 * 收件人名称
	 */
	private String receiverName;
	/**
	 * Neither constructor sets these two flags; both start false and change only through their
	 * setters.
	 */
	private boolean orderFlag;
	private boolean orderCompleteReceiving;
	/**
	 * 物流公司
	 */
	private ExpressCompany logisticsCompany;
	/**
	 * 快递单号
	 */
	private String expressOrderNo;

	/**
	 * 收件人电话
	 */
	private String receiverTelephone;

	/**
	 * 网点Id
	 */
	private Long netsiteId;
	/**
	 * 网点名称
	 */	
	private String netsiteName;

	/**
	 * 订单号
	 */	
	private String baseOrderNo ; 

	/**
	 * 备注
	 */
	private String content;
	/**
	 * 传入物流名称
	 */	
	private String inputExpressName;

	//客户端显示的主状态
	private int orderStatusToCourier;

	/**
	 * Derived in the long constructor from photoUrls; setPhotoUrls does not update it, so code
	 * that replaces the URLs later must call setHasPhoto too to keep the two in agreement.
	 */
	private boolean hasPhoto;

	/**
	 * 阅读状态
	 */
	private int  readFlag;

	//经纬度
	private String addressLng;
	/**
	 * Both coordinates are kept as the strings received, with no parsing or range check, unlike
	 * the double fields of CourierPositionInfo.
	 */
	private String addressLat;
	
	private String discountCouponDescription;//优惠劵描述
	
	private String expressCompanyId;
	
	/**
	 * A single string for all picture URLs; this class never splits it.
	 */
	private String photoUrls;//图片urls

	private double giftMoney;//赠送金额
	
	private String giftOrderCode;//赠险的身份证号
	
	private int oneHour;
	
	/**
	 * Stored as a binary double, so amounts such as 0.1 are not exact and sums can carry rounding
	 * error.
	 */
	private double orderPrice;// 订单价格
	
	/**
	 * Null unless the long constructor received a non-null JSON object or setCompanyUser was
	 * called.
	 */
	private CompanyUser companyUser; // 企业用户
	
	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public CompanyUser getCompanyUser() {
		return companyUser;
	}

	public void setCompanyUser(CompanyUser companyUser) {
		this.companyUser = companyUser;
	}

	public boolean isHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	/**
	 * Keeps the field initialisers, so orderStatus starts as OrderStatus.NOT_ASSIGNED and every
	 * other field at null, 0 or false.
	 */
	public Order() {
		super();
	}

	/**
	 * Builds an order from stored column values. There is no fromCityId parameter, so that field
	 * stays 0 until setFromCityId runs. netsiteId comes in as a primitive long and is boxed into
	 * the Long field, so an order built this way never has a null network point id. The courier,
	 * company and express-order links stay null.
	 */
	public Order(long id, String orderNo, int fromProvinceId, String fromProvinceName, String fromCityName,
			int fromDistrictId, String fromDistrictName, String fromAddress, int toProvinceId, String toProvinceName,
			int toCityId, String toCityName, int toDistrictId, String toDistrictName, String toAddress,
			String senderName, String senderTelephone, String source, String wxOpenId, String xdDate,
			String orderStatus, String expressCompanyName, String receiverName, String receiverTelephone,
			long netsiteId, String netsiteName, String baseOrderNo, String content, int orderStatusToCourier,
			String expressOrderNo, String inputExpressName, int readFlag, String addressLng, String addressLat,
			String expressCompanyId, String photoUrls, double giftMoney, String giftOrderCode, int oneHour, 
			double orderPrice,JSONObject jsonCompanyUser
			) {
		super();
		this.id = id;
		this.orderNo = orderNo;
		this.fromProvinceId = fromProvinceId;
		this.fromProvinceName = fromProvinceName;
		this.fromCityName = fromCityName;
		this.fromDistrictId = fromDistrictId;
		this.fromDistrictName = fromDistrictName;
		this.fromAddress = fromAddress;
		this.toProvinceId = toProvinceId;
		this.toProvinceName = toProvinceName;
		this.toCityId = toCityId;
		this.toCityName = toCityName;
		this.toDistrictId = toDistrictId;
		this.toDistrictName = toDistrictName;
		this.toAddress = toAddress;
		this.senderName = senderName;
		this.senderTelephone = senderTelephone;
		this.source = source;
		this.wxOpenId = wxOpenId;
		this.xdDate = xdDate;
		// Replaces the NOT_ASSIGNED initialiser with the argument as given, so a null argument
		// leaves the order with a null status.
		this.orderStatus = orderStatus;
		this.expressCompanyName = expressCompanyName;
		this.receiverName = receiverName;
		this.receiverTelephone = receiverTelephone;
		this.netsiteName = netsiteName;
		this.baseOrderNo = baseOrderNo;
		this.content = content;
		this.orderStatusToCourier = orderStatusToCourier;
		this.expressOrderNo = expressOrderNo;
		this.inputExpressName = inputExpressName;
		//图片地址	
		if(photoUrls==null||"null".equals(photoUrls)||"".equals(photoUrls)) {
			// Reached when the input is null, empty or the literal text "null". All three are
			// stored as "" with hasPhoto false, so getPhotoUrls never returns null right after
			// this constructor.
			this.photoUrls = "";
			this.hasPhoto = false;
		}else {
			// Any other text, even a single space, is kept unchanged and counts as having photos;
			// for example "a.jpg,b.jpg" gives hasPhoto true.
			this.photoUrls = photoUrls;
			this.hasPhoto = true;
		}

		this.readFlag = readFlag;
		this.addressLng = addressLng;
		this.addressLat = addressLat;
		// Autoboxes the primitive argument into the Long field.
		this.netsiteId = netsiteId;
		this.expressCompanyId = expressCompanyId;
		this.giftMoney = giftMoney;
		this.giftOrderCode = giftOrderCode;
		this.oneHour = oneHour;
		this.orderPrice = orderPrice;
		if (jsonCompanyUser != null) {
			// Converts by printing the org.json object as JSON text and parsing that text with
			// fastjson into a CompanyUser; a null argument skips this and leaves companyUser null.
			this.companyUser = JSON.parseObject(jsonCompanyUser.toString(), CompanyUser.class);
		}

	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public String getGiftOrderCode() {
		return giftOrderCode;
	}

	public void setGiftOrderCode(String giftOrderCode) {
		this.giftOrderCode = giftOrderCode;
	}

	/**
	 * Reads the same field as getdiscountCouponDescription further down; both accessor pairs act
	 * on discountCouponDescription.
	 */
	public String getDiscountCouponDescription() {
		return discountCouponDescription;
	}

	public void setDiscountCouponDescription(String discountCouponDescription) {
		this.discountCouponDescription = discountCouponDescription;
	}

	public String getExpressCompanyId() {
		return expressCompanyId;
	}


	public void setExpressCompanyId(String expressCompanyId) {
		this.expressCompanyId = expressCompanyId;
	}

	public boolean isOrderCompleteReceiving() {
		return orderCompleteReceiving;
	}

	public void setOrderCompleteReceiving(boolean orderCompleteReceiving) {
		this.orderCompleteReceiving = orderCompleteReceiving;
	}

	public boolean isOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(boolean orderFlag) {
		this.orderFlag = orderFlag;
	}



	public int getOrderStatusToCourier() {
		return orderStatusToCourier;
	}

	public String getInputExpressName() {
		return inputExpressName;
	}
	
	public void setInputExpressName(String inputExpressName) {
		this.inputExpressName = inputExpressName;
	}

	public ExpressCompany getLogisticsCompany() {
		return logisticsCompany;
	}

	public void setLogisticsCompany(ExpressCompany logisticsCompany) {
		this.logisticsCompany = logisticsCompany;
	}

	public void setOrderStatusToCourier(int orderStatusToCourier) {
		this.orderStatusToCourier = orderStatusToCourier;
	}

	public String getContent() {
		return content;
	}

	public String getExpressOrderNo() {
		return expressOrderNo;
	}

	public void setExpressOrderNo(String expressOrderNo) {
		this.expressOrderNo = expressOrderNo;
	}


	public void setContent(String content) {
		this.content = content;
	}

	public String getBaseOrderNo() {
		return baseOrderNo;
	}

	public void setBaseOrderNo(String baseOrderNo) {
		this.baseOrderNo = baseOrderNo;
	}

	/**
	 * Boxed id; null only on beans built with the no-argument constructor and not set since.
	 */
	public Long getNetsiteId() {
		return netsiteId;
	}

	public void setNetsiteId(Long netsiteId) {
		this.netsiteId = netsiteId;
	}



	public String getNetsiteName() {
		return netsiteName;
	}

	public void setNetsiteName(String netsiteName) {
		this.netsiteName = netsiteName;
	}

	/**
	 * Primitive id, 0 until set on a bean from the no-argument constructor.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getFromProvinceId() {
		return fromProvinceId;
	}

	public void setFromProvinceId(int fromProvinceId) {
		this.fromProvinceId = fromProvinceId;
	}

	public String getFromProvinceName() {
		return fromProvinceName;
	}

	public void setFromProvinceName(String fromProvinceName) {
		this.fromProvinceName = fromProvinceName;
	}

	public int getFromCityId() {
		return fromCityId;
	}

	public void setFromCityId(int fromCityId) {
		this.fromCityId = fromCityId;
	}

	public String getFromCityName() {
		return fromCityName;
	}

	public void setFromCityName(String fromCityName) {
		this.fromCityName = fromCityName;
	}

	public int getFromDistrictId() {
		return fromDistrictId;
	}

	public void setFromDistrictId(int fromDistrictId) {
		this.fromDistrictId = fromDistrictId;
	}

	public String getFromDistrictName() {
		return fromDistrictName;
	}

	public void setFromDistrictName(String fromDistrictName) {
		this.fromDistrictName = fromDistrictName;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public int getToProvinceId() {
		return toProvinceId;
	}

	public void setToProvinceId(int toProvinceId) {
		this.toProvinceId = toProvinceId;
	}

	public String getToProvinceName() {
		return toProvinceName;
	}

	public void setToProvinceName(String toProvinceName) {
		this.toProvinceName = toProvinceName;
	}

	public int getToCityId() {
		return toCityId;
	}

	public void setToCityId(int toCityId) {
		this.toCityId = toCityId;
	}

	public String getToCityName() {
		return toCityName;
	}

	public void setToCityName(String toCityName) {
		this.toCityName = toCityName;
	}

	public int getToDistrictId() {
		return toDistrictId;
	}

	public void setToDistrictId(int toDistrictId) {
		this.toDistrictId = toDistrictId;
	}

	public String getToDistrictName() {
		return toDistrictName;
	}

	public void setToDistrictName(String toDistrictName) {
		this.toDistrictName = toDistrictName;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderTelephone() {
		return senderTelephone;
	}

	public void setSenderTelephone(String senderTelephone) {
		this.senderTelephone = senderTelephone;
	}

	public ExpressOrder getExpressOrder() {
		return expressOrder;
	}

	public void setExpressOrder(ExpressOrder expressOrder) {
		this.expressOrder = expressOrder;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getWxOpenId() {
		return wxOpenId;
	}

	public void setWxOpenId(String wxOpenId) {
		this.wxOpenId = wxOpenId;
	}

	public String getXdDate() {
		return xdDate;
	}

	public void setXdDate(String xdDate) {
		this.xdDate = xdDate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	/**
	 * Accepts any string without checking it against the OrderStatus constants.
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverTelephone() {
		return receiverTelephone;
	}

	public void setReceiverTelephone(String receiverTelephone) {
		this.receiverTelephone = receiverTelephone;
	}

	public ExpressCompany getExpressCompany() {
		return expressCompany;
	}

	/**
	 * Independent of expressCompanyName and expressCompanyId; setting the object does not update
	 * either of them, nor they it.
	 */
	public void setExpressCompany(ExpressCompany expressCompany) {
		this.expressCompany = expressCompany;

	}

	public Courier getCourier() {
		return courier;
	}

	/**
	 * The only way to attach a courier; neither constructor sets it.
	 */
	public void setCourier(Courier courier) {
		this.courier = courier;
	}

	public String getExpressCompanyName() {
		return expressCompanyName;
	}

	public void setExpressCompanyName(String expressCompanyName) {
		this.expressCompanyName = expressCompanyName;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public String getAddressLng() {
		return addressLng;
	}

	public void setAddressLng(String addressLng) {
		this.addressLng = addressLng;
	}

	public String getAddressLat() {
		return addressLat;
	}

	public void setAddressLat(String addressLat) {
		this.addressLat = addressLat;
	}

	/**
	 * Lower-case-d twin of getDiscountCouponDescription; either pair may be used, since both read
	 * and write the same field.
	 */
	public String getdiscountCouponDescription() {
		return discountCouponDescription;
	}

	public void setdiscountCouponDescription(String discountCouponDescription) {
		this.discountCouponDescription = discountCouponDescription;
	}

	public String getPhotoUrls() {
		return photoUrls;
	}

	/**
	 * Stores the value as given, without the null, "null" and empty handling of the long
	 * constructor, and leaves hasPhoto unchanged.
	 */
	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}

	public int getOneHour() {
		return oneHour;
	}

	public void setOneHour(int oneHour) {
		this.oneHour = oneHour;
	}

	@Override
	public String toString() {
		// Omits hasPhoto, oneHour, orderPrice and companyUser. Linked objects such as courier,
		// expressOrder, expressCompany and logisticsCompany are printed through their own
		// toString, or as "null" when unset.
		return "Order [id=" + id + ", orderNo=" + orderNo + ", fromProvinceId=" + fromProvinceId
				+ ", fromProvinceName=" + fromProvinceName + ", fromCityId=" + fromCityId + ", fromCityName="
				+ fromCityName + ", fromDistrictId=" + fromDistrictId + ", fromDistrictName=" + fromDistrictName
				+ ", fromAddress=" + fromAddress + ", toProvinceId=" + toProvinceId + ", toProvinceName="
				+ toProvinceName + ", toCityId=" + toCityId + ", toCityName=" + toCityName + ", toDistrictId="
				+ toDistrictId + ", toDistrictName=" + toDistrictName + ", toAddress=" + toAddress + ", courier="
				+ courier + ", senderName=" + senderName + ", senderTelephone=" + senderTelephone + ", expressOrder="
				+ expressOrder + ", source=" + source + ", wxOpenId=" + wxOpenId + ", xdDate=" + xdDate
				+ ", orderStatus=" + orderStatus + ", expressCompany=" + expressCompany + ", expressCompanyName="
				+ expressCompanyName + ", receiverName=" + receiverName + ", orderFlag="
				+ orderFlag + ", orderCompleteReceiving=" + orderCompleteReceiving + ", logisticsCompany="
				+ logisticsCompany + ", expressOrderNo=" + expressOrderNo + ", inputExpressName=" + inputExpressName
				+ ", receiverTelephone=" + receiverTelephone + ", netsiteId=" + netsiteId + ", netsiteName="
				+ netsiteName + ", baseOrderNo=" + baseOrderNo + ", content=" + content + ", orderStatusToCourier="
				+ orderStatusToCourier + ", photoUrls=" + photoUrls
				+ ", readFlag=" + readFlag + ", addressLng=" + addressLng + ", addressLat=" + addressLat
				+ ", discountCouponDescription=" + discountCouponDescription + ", expressCompanyId=" + expressCompanyId
				+ ", giftMoney=" + giftMoney + ", giftOrderCode=" + giftOrderCode + "]";
	}

}
