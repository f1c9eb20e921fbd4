package com.elsaria.robinsonpriceverifier;

/**
 * One row of the item table: item code, description and price, all as text.
 */
public class ListModel {
    private String itemCode;
    private String description;
    private String price;

    public ListModel(String description, String price) {
        this.description = description;
        this.price = price;
    }

    public ListModel(String itemCode, String description, String price) {
        this.itemCode = itemCode;
        this.description = description;
        this.price = price;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
