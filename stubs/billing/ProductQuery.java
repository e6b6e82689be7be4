// Stand-in for the billing client's product details query: the products asked, each with its type.
package billing;

import java.util.List;

public class ProductQuery {
    List<Item> productList;

    /** The query is its own builder. */
    public static ProductQuery newBuilder() {
        return new ProductQuery();
    }

    public ProductQuery setProductList(List<Item> productList) {
        this.productList = productList;
        return this;
    }

    public ProductQuery build() {
        return this;
    }

    public static class Item {
        String productId;
        String productType;

        /** The item is its own builder. */
        public static Item newBuilder() {
            return new Item();
        }

        public Item setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Item setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Item build() {
            return this;
        }
    }
}
