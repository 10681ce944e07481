/*
 * Reply for stock statistics: four Integer counts, two BigDecimal totals, and a list of per-month
 * totals in the nested SMonth type. Every getter returns the stored value as set, with nothing
 * derived.
 */
package com.ixvono.n.http.object.statistics;

import com.ixvono.n.http.object.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * Stock and sales counts, the all-time sales and cost sums, and the same two sums per month in
 * byMonth. Each value stays null until set.
 */
public class StockoutResponse extends BaseResponse {

    /**
     * Boxed Integers, so a missing count reads as null rather than 0; unbox them with care.
     */
    private Integer skuCount;
    private Integer salesCount;
    private Integer warningCount;
    private Integer inventoryCount;
    /**
     * BigDecimal sums stay exact in decimal, unlike float or double.
     */
    private BigDecimal salesPriceSum;
    private BigDecimal costPriceSum;
    /**
     * The caller's list as given; nothing here sorts it or marks which month each entry is, so the
     * order is whatever the setter received.
     */
    private List<SMonth> byMonth;

    /**
     * Sales and cost sums of one month.
     */
    public static class SMonth {
        /**
         * SMonth is static, so entries are created without a StockoutResponse instance; it holds
         * no month label of its own.
         */
        private BigDecimal salesPrice;
        private BigDecimal costPrice;

        public BigDecimal getSalesPrice() {
            return salesPrice;
        }

        public void setSalesPrice(BigDecimal salesPrice) {
            this.salesPrice = salesPrice;
        }

        public BigDecimal getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(BigDecimal costPrice) {
            this.costPrice = costPrice;
        }
    }

    public Integer getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(Integer skuCount) {
        this.skuCount = skuCount;
    }

    public Integer getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(Integer salesCount) {
        this.salesCount = salesCount;
    }

    public Integer getWarningCount() {
        return warningCount;
    }

    public void setWarningCount(Integer warningCount) {
        this.warningCount = warningCount;
    }

    public Integer getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(Integer inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public BigDecimal getSalesPriceSum() {
        return salesPriceSum;
    }

    public void setSalesPriceSum(BigDecimal salesPriceSum) {
        this.salesPriceSum = salesPriceSum;
    }

    public BigDecimal getCostPriceSum() {
        return costPriceSum;
    }

    public void setCostPriceSum(BigDecimal costPriceSum) {
        this.costPriceSum = costPriceSum;
    }

    public List<SMonth> getByMonth() {
        return byMonth;
    }

    public void setByMonth(List<SMonth> byMonth) {
        this.byMonth = byMonth;
    }
}
