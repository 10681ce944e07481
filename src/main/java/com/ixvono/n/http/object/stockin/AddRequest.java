/*
 * Stock-in request: CODE names the operation, and the fields give the sku, quantity, sale price,
 * remark, tags and type of one entry.
 */
package com.ixvono.n.http.object.stockin;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.ITag;

import java.math.BigDecimal;
import java.util.List;

/**
 * Puts quantity of one sku into stock; the type parameter pairs it with this package's
 * AddResponse.
 */
public class AddRequest extends BaseRequest<AddResponse> {
    public static final String CODE = "ekb.stockin.add";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * quantity and skuId are boxed Integers, so an unset one is null rather than 0.
     */
    private Integer quantity;
    /**
     * Free text, kept as given.
     */
    private String remark;
    /**
     * Kept exact as a BigDecimal; no range check is done here.
     */
    private BigDecimal salePrice;
    private Integer skuId;
    /**
     * Holds the caller's list as given, null until set.
     */
    private List<ITag> tags;
    /**
     * Boxed Short, so the type stays null unless setType is called. Callers send 10 for a
     * stock-in and 11 for a customer return.
     */
    private Short type;

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Integer getSkuId() {
        return skuId;
    }

    public void setSkuId(Integer skuId) {
        this.skuId = skuId;
    }

    public List<ITag> getTags() {
        return tags;
    }

    public void setTags(List<ITag> tags) {
        this.tags = tags;
    }

    public Short getType() {
        return type;
    }

    /**
     * Accepts any Short; nothing here limits it to the values named above.
     */
    public void setType(Short type) {
        this.type = type;
    }
}
