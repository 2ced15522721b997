package com.sylaza.tcard.model;

/**
 * 产品Info，执行充值，缴费操作时用到
 * 
 */
public class ProductInfo {

	/**
	 * 产品ID
	 * 
	 * @uml.property name="_pdtID"
	 */
	private int _pdtID;// 产品ID对应的即是皇标、深圳通、东莞好通……对应的是电话费、油卡……

	/**
	 * 具体的公司，电力、娱乐等
	 */
	private int _esBindID;// 对应的是华润电力、电信keke通……

	/**
	 * 产品类型ID，相当于充值的金额ID
	 * 
	 * @uml.property name="_esTypeID"
	 */
	private int _esTypeID;// 对应的是10、20、30、100等

	/**
	 * 售价
	 * 
	 * @uml.property name="_salePrice"
	 */
	private float _salePrice;// 售价

	/**
	 * 购买数量，对于普通用户应为1 普通用户仅可以选择1个进行支付充值。
	 * 
	 * @uml.property name="_buyNum"
	 */
	private int _buyNum;

	/**
	 * 显示名称，充值产品的标准价格如10、20、30或者一段文本如酒店、公交等
	 * 
	 * @uml.property name="_showName"
	 */
	private String _showName;

	/**
	 * 后台ID对应的名称，除了上面的ID对应的名称之外的，说明，如意通、好警察……
	 * 
	 * @uml.property name="_showTypeName"
	 */
	private String _showTypeName;

	/**
	 * 仅绑定了产品的构造函数
	 * 
	 * @param pdtID
	 *            对应的是皇标、深圳通、东莞好通……
	 * @param price
	 *            售价
	 * @param buyNum
	 *            购买数量
	 * @param showName
	 *            显示名称，装载绑定了产品ID的产品的标准价格如10、20、30或者一段文本如酒店、公交等
	 */
	public ProductInfo(int pdtID, int esTypeID, float price, int buyNum,
			String showName) {
		this._pdtID = pdtID;
		this._esTypeID = esTypeID;
		// The price is a float, so 0.1f is stored as 0.100000001. Sum or compare prices with
		// rounding in mind.
		this._salePrice = price;
		// buyNum is stored as given, with no check. Zero or a negative value is kept.
		this._buyNum = buyNum;
		// This constructor leaves _esBindID at 0 and _showTypeName at null, so toString() returns
		// null.
		this._showName = showName;
	}

	/**
	 * 
	 * 仅绑定了公司的构造函数
	 * 
	 * @param pdtID
	 *            对应的是皇标、深圳通、东莞好通……
	 * @param esBindID
	 *            对应的是深圳市电力
	 * @param esTypeID
	 *            类型ID，相当于充值时的金额ID，对应的是10、20、30或者一段文本如酒店、公交等
	 * @param price
	 *            售价
	 * @param buyNum
	 *            购买数量
	 * @param showName
	 *            显示名称，装载绑定了产品ID的产品的标准价格如10、20、30或者一段文本如酒店、公交等
	 */
	public ProductInfo(int pdtID, int esBindID, int esTypeID, float price,
			int buyNum, String showName) {
		this._pdtID = pdtID;
		// _showTypeName stays null here, so toString() also returns null.
		this._esBindID = esBindID;
		this._esTypeID = esTypeID;
		this._salePrice = price;
		this._buyNum = buyNum;
		this._showName = showName;
	}

	/**
	 * 
	 * 
	 * @param pdtID
	 *            对应的是皇标、深圳通、东莞好通……
	 * @param esBindID
	 *            对应的是深圳市电力
	 * @param esTypeID
	 *            类型ID，相当于充值时的金额ID
	 * @param price
	 *            售价
	 * @param buyNum
	 *            购买数量
	 * @param showName
	 *            显示名称，装载绑定了产品ID的产品的标准价格如10、20、30或者一段文本如酒店、公交等
	 * @param showTypeName
	 *            后台ID对应的类型显示名称，对应的是10、20、30或者一段文本如酒店、公交等
	 */
	public ProductInfo(int pdtID, int esBindID, int esTypeID, float price,
			int buyNum, String showName, String showTypeName) {
		this._pdtID = pdtID;
		this._esBindID = esBindID;
		this._esTypeID = esTypeID;
		this._salePrice = price;
		this._buyNum = buyNum;
		this._showName = showName;
		this._showTypeName = showTypeName;
	}

	/**
	 * 产品Info对象的空的构造函数
	 */
	public ProductInfo() {
		// Unlike the other constructors, this one sets both strings to "", so toString() gives ""
		// instead of null.
		this._pdtID = 0;
		this._esBindID = 0;
		this._esTypeID = 0;
		this._salePrice = 0.0f;
		this._buyNum = 0;
		this._showName = "";
		this._showTypeName = "";
	}

	/**
	 * 重载ToString()方法，让listview对应的gridview的item显示类型显示名称
	 */
	public String toString() {
		// Returns the type name, not _showName. Lists that show items through toString() display
		// this value, while ChargePhonePriceAdapter reads GetShowName() instead.
		return this._showTypeName;

	}

	/**
	 * 产品ID Get方法
	 * 
	 * @return the _pdtID
	 * @uml.property name="_pdtID"
	 */
	public int GetPdtID() {
		return _pdtID;
	}

	/**
	 * 获取绑定的公司ID
	 */
	public int GetEsBindID() {
		return this._esBindID;
	}

	/**
	 * 产品类型ID Get方法
	 * 
	 * @return the _esTypeID
	 * @uml.property name="_esTypeID"
	 */
	public int GetEsTypeID() {
		return _esTypeID;
	}

	/**
	 * 售价Get方法
	 * 
	 * @return the _salePrice
	 * @uml.property name="_salePrice"
	 */
	public float GetSalePrice() {
		return _salePrice;
	}

	/**
	 * 购买数量Get方法
	 * 
	 * @return the _buyNum
	 * @uml.property name="_buyNum"
	 */
	public int GetBuyNum() {
		return _buyNum;
	}

	/**
	 * 显示名称Get方法
	 * 
	 * @return the _showName
	 * @uml.property name="_showName"
	 */
	public String GetShowName() {
		return _showName;
	}

	/**
	 * 用于显示产品的组名称
	 */
	public String GetShowTypeName() {
		return this._showTypeName;
	}
}
