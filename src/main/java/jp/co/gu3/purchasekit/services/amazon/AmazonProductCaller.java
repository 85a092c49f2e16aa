/*
 * Fetches Amazon product data for a SKU list in batches, one getProductData request per batch,
 * each with a Task registered in TaskManager. Every response adds to a success or failure counter.
 * When all batches succeed, the merged products go to finishCallback; when all have answered and
 * any failed, it receives null. isRunning makes run() work only once per instance.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

import com.amazon.device.iap.model.ProductDataResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Product;

import com.amazon.device.iap.PurchasingService;

public class AmazonProductCaller {
    public interface FinishCallback {
        void finishGetProduct(Product[] products);
    }

    private FinishCallback finishCallback;
    private ArrayList<Product> productArrayList = new ArrayList<>();
    private String[] skuList;
    private String marketPlace;
    private int requestSplitCount;
    private int requestCount;
    private int successCount = 0;
    private int failCount = 0;
    private boolean isRunning = false;

    public AmazonProductCaller(String[] skuList, String marketPlace, int requestSplitCount, FinishCallback finishCallback) {
        this.skuList = skuList;
        this.marketPlace = marketPlace;
        this.requestSplitCount = requestSplitCount;
        this.finishCallback = finishCallback;
    }

    public void run(){
        // The flag is never reset, so a second run() does nothing even after the first has
        // finished.
        if (isRunning) {return;}

        isRunning = true;
        ArrayList<HashSet<String>> productSets = splitSkuList(skuList, requestSplitCount);
        // Set before any request is sent so the counters compare against the full batch count; an
        // empty SKU list gives 0 batches and no callback at all.
        requestCount = productSets.size();
        for (HashSet<String> productSet : productSets) {
            TaskManager.add(PurchasingService.getProductData(productSet), new Task() {
                @Override
                public void exec(Task task, RequestId requestId, Object data) {
                    ProductDataResponse response = (ProductDataResponse) data;

                    if (response.getStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
                        try {
                            // A conversion error counts as a failed batch, just like a failed
                            // response status.
                            Product[] products = AmazonProductData.toData(marketPlace, response.getProductData().values());
                            addProductList(Arrays.asList(products));
                            addSuccessCount();
                        }
                        catch (Exception e) {
                            addFailCount();
                            Delegate.log(1, "java.AmazonAppStoreService.getSkuDetails", e.getMessage());
                        }
                    } else {
                        Delegate.log(1, "java.AmazonAppStoreService.getSkuDetails",
                                "failed - RequestId: " + requestId.toString() + ", ProductDataResponse: " + response.getStatus().toString());
                        addFailCount();
                    }

                    // Success is checked first because when every batch succeeds isFail is also
                    // true; with 3 batches, 2 successes and 1 failure only isFail matches after
                    // the third response.
                    if (isSuccess()) {
                        finishCallback.finishGetProduct(getProductArray());
                    }
                    else if (isFail()) {
                        finishCallback.finishGetProduct(null);
                    }
                }
            });
        }
    }

    private boolean isSuccess() {
        return successCount == requestCount;
    }

    private boolean isFail() {
        // True only once every batch has answered, whatever the mix of outcomes.
        return (successCount + failCount) == requestCount;
    }

    private void addSuccessCount(){
        successCount += 1;
    }

    private void addFailCount(){
        failCount += 1;
    }

    private void addProductList(Collection<Product> products){
        productArrayList.addAll(products);
    }

    private Product[] getProductArray(){
        return productArrayList.toArray(new Product[productArrayList.size()]);
    }

    /**
     * Sets are closed when they reach count distinct SKUs, so 250 distinct SKUs with count 100
     * give sets of 100, 100 and 50. A repeated SKU does not grow the current set but may land
     * again in a later one.
     */
    private static ArrayList<HashSet<String>> splitSkuList(String[] skuList, int count) {
        ArrayList<HashSet<String>> skuSetList = new ArrayList<>();
        HashSet<String> skuSet = new HashSet<>();
        for (int i = 0; i < skuList.length; i++) {
            skuSet.add(skuList[i]);
            if (skuSet.size() == count){
                skuSetList.add(skuSet);
                skuSet = new HashSet<>();
            }
        }
        if (skuSet.size() > 0) {
            skuSetList.add(skuSet);
        }
        return skuSetList;
    }
}
