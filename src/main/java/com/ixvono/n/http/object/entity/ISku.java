/*
 * Serializable stock-keeping unit record with codes, prices, images, default bin and supplier,
 * quantity, warning, timestamps, tags and a prefix. Most members are plain accessors. The
 * exception is setImgUrl, which also splits the comma-separated URL text into the imgUrls array,
 * so the two image fields stay paired only when set through it. Base64 image data is held
 * separately in imgBase64 and imgBase64s.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ISku implements Serializable{
	/**
	 * Lists scalar property names only; nested objects, tags, the imgUrls array and the Base64
	 * image fields are not included.
	 */
	public static String[] COMMON_PROPERTIES = { "skuId", "skuPrefixId", "idx", "skuCode", "barCode", "salePrice",
		"costPrice", "imgUrl", "remark", "defaultBinId", "defaultLocation", "defaultSupplierId", "quantity",
		"warning", "updateTimeStr", "createTimeStr" };
	private Integer skuId;
	private String idx;
	private String skuCode;
	private String barCode;
	private BigDecimal salePrice;
	private BigDecimal costPrice;
	private String imgUrl;
	private String[] imgUrls;
	private String remark;
	/**
	 * defaultBinId and defaultBin, like defaultSupplierId with defaultSupplier and skuPrefixId
	 * with skuPrefix, are stored independently; setting one never updates its partner.
	 */
	private Integer defaultBinId;
	private String defaultLocation;
	private Integer defaultSupplierId;
	private Integer skuPrefixId;
	private ISkuPrefix skuPrefix;
	private Integer quantity;
	private Integer warning;
	private String updateTimeStr;
	private String createTimeStr;
	private IBin defaultBin;
	private ISupplier defaultSupplier;
	/**
	 * Null until set; the setter stores the caller's list reference as is.
	 */
	private List<ITag> tags;
	/**
	 * Base64 images have no link to the URL fields; each is set on its own.
	 */
	private List<String>imgBase64s;
	private String imgBase64;
	public Integer getSkuId() {
		return skuId;
	}
	public void setSkuId(Integer skuId) {
		this.skuId = skuId;
	}
	public Integer getSkuPrefixId() {
		return skuPrefixId;
	}
	public void setSkuPrefixId(Integer skuPrefixId) {
		this.skuPrefixId = skuPrefixId;
	}
	public ISkuPrefix getSkuPrefix() {
		return skuPrefix;
	}
	public void setSkuPrefix(ISkuPrefix skuPrefix) {
		this.skuPrefix = skuPrefix;
	}
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getSkuCode() {
		return skuCode;
	}
	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public BigDecimal getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}
	public BigDecimal getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(BigDecimal costPrice) {
		this.costPrice = costPrice;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	/**
	 * Splits on literal commas, so "a.jpg,b.jpg" gives {"a.jpg","b.jpg"}; String.split drops
	 * trailing empty strings, so "a.jpg," gives {"a.jpg"}. A null argument leaves imgUrls
	 * untouched, so the array can keep URLs from an earlier call while imgUrl becomes null.
	 */
	public void setImgUrl(String imgUrl) {
		if (imgUrl!= null) {
			imgUrls = imgUrl.split("\\,");
		}
		this.imgUrl = imgUrl;
	}
	public String[] getImgUrls() {
		return imgUrls;
	}
	/**
	 * Sets the array alone; imgUrl is not rebuilt, and a later setImgUrl with non-null text
	 * overwrites this array.
	 */
	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
	}
	public List<String> getImgBase64s() {
		return imgBase64s;
	}
	public void setImgBase64s(List<String> imgBase64s) {
		this.imgBase64s = imgBase64s;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getDefaultBinId() {
		return defaultBinId;
	}
	public void setDefaultBinId(Integer defaultBinId) {
		this.defaultBinId = defaultBinId;
	}
	public IBin getDefaultBin() {
		return defaultBin;
	}
	public void setDefaultBin(IBin defaultBin) {
		this.defaultBin = defaultBin;
	}
	public String getDefaultLocation() {
		return defaultLocation;
	}
	public void setDefaultLocation(String defaultLocation) {
		this.defaultLocation = defaultLocation;
	}
	public Integer getDefaultSupplierId() {
		return defaultSupplierId;
	}
	public void setDefaultSupplierId(Integer defaultSupplierId) {
		this.defaultSupplierId = defaultSupplierId;
	}
	public ISupplier getDefaultSupplier() {
		return defaultSupplier;
	}
	public void setDefaultSupplier(ISupplier defaultSupplier) {
		this.defaultSupplier = defaultSupplier;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public Integer getWarning() {
		return warning;
	}
	public void setWarning(Integer warning) {
		this.warning = warning;
	}
	public String getUpdateTimeStr() {
		return updateTimeStr;
	}
	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	public List<ITag> getTags() {
		return tags;
	}
	public void setTags(List<ITag> tags) {
		this.tags = tags;
	}
	public String getImgBase64() {
		return imgBase64;
	}
	public void setImgBase64(String imgBase64) {
		this.imgBase64 = imgBase64;
	}
	
}
