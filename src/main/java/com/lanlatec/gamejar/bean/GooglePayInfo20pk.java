/*
 * Describes one Google Play purchase request: product id, SKU type, body and subject text, an
 * integer price and the game's order id. Only productId can be read back here.
 */
package com.lanlatec.gamejar.bean;

public class GooglePayInfo20pk {

    private String productId;
    private String skuType;
    private String body;
    private int price;
    private String gameOrderId;
    private String subject;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
