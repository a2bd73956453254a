/*
 * Sets up process-wide services when the app starts and holds an in-memory shopping cart for the
 * life of the process. onCreate initialises the request manager, the cart list and the shared
 * Universal Image Loader, whose instance getImageLoader then hands out statically. The cart
 * methods all work on the one productInCart list, keyed by product id. When an entry's quantity
 * changes it is replaced at its own index, so list order stays as items were first added.
 */
package com.valterel.android;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.valterel.android.api.RequestManager;
import com.valterel.android.api.response.ProductDetailResponseData;
import com.valterel.android.entity.ProductCart;

import java.io.File;
import java.util.ArrayList;

public class ValterelApplication extends Application{

    /**
     * Null until onCreate has run; it is set from the library singleton only after that singleton
     * is initialised.
     */
    private static ImageLoader mImageLoader;

    ArrayList<ProductCart> productInCart;

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed while the base context is attached, ahead of onCreate, so classes
        // split into secondary dex files can be loaded.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RequestManager.init(this);

        productInCart = new ArrayList<ProductCart>();

        File cacheDir = StorageUtils.getCacheDirectory(this);

        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory, and IN_SAMPLE_INT
        // decodes images scaled down by a whole-number factor.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Sizes are in bytes: 2 * 1024 * 1024 is 2 MB for memory and 100 * 1024 * 1024 is 100 MB
        // for disk; loader threads run at NORM_PRIORITY - 1, that is 4.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800) // width, height
                .diskCacheExtraOptions(480, 800, null)
                .denyCacheImageMultipleSizesInMemory()
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // The singleton must be initialised before any load or display call on it.
        ImageLoader.getInstance().init(config);

        mImageLoader = ImageLoader.getInstance();
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void addProduct(String productId, ProductDetailResponseData productDetailResponseData, int quantity){
        // Merges into an existing entry when the id is already in the cart. For example, 2 in the
        // cart plus 3 more against stock of 4 gives 5 > 4, so a toast reports 4 and the cart is
        // left unchanged.
        boolean isFound = false;
        int i =0 ;
        while (i < productInCart.size()){
            ProductCart prod = productInCart.get(i);
            if(prod.productId.equals(productId)){
                isFound = true;
                int oldQty = prod.quantity;
                int newQty = oldQty + quantity;
                if(newQty > productDetailResponseData.product.qty){
                    Toast.makeText(this, "There are only " + (int) productDetailResponseData.product.qty + " stock", Toast.LENGTH_LONG).show();
                    return;
                }
                // The entry is rebuilt and reinserted at index i, so its position in the list is
                // kept.
                productInCart.remove(i);
                ProductCart newProd = new ProductCart();
                newProd.productId = productId;
                newProd.quantity = newQty;
                newProd.productDetailResponseData = productDetailResponseData;
                productInCart.add(i,newProd);
                break;
            }
            i++;
        }
        // A product not yet in the cart is appended with the given quantity; this path does not
        // compare it with stock.
        if(!isFound){
            ProductCart newProd = new ProductCart();
            newProd.productId = productId;
            newProd.quantity = quantity;
            newProd.productDetailResponseData = productDetailResponseData;
            productInCart.add(newProd);
        }
    }

    public void removeProduct(String productId){
        for(int i=0 ; i< productInCart.size() ; i++){
            ProductCart oldProd = productInCart.get(i);
            if(oldProd.productId.equals(productId)){
                productInCart.remove(i);
            }
        }
    }

    /**
     * Returns the live list, so callers' changes go straight into the cart.
     */
    public ArrayList<ProductCart> getProduct(){
        return productInCart;
    }

    /**
     * Counts total units, not distinct products: entries of quantity 2 and 3 give 5, and an empty
     * cart gives 0.
     */
    public int getNotificationNumber(){
        int total = 0;

        for(ProductCart prod : productInCart){
            total+=prod.quantity;
        }

        return total;
    }

    /**
     * Sets the quantity to qty outright rather than adding to it, keyed by the product id inside
     * the response data; nothing happens when that id is not in the cart.
     */
    public void updateQuantity(ProductDetailResponseData productDetailResponseData, int qty) {
        int i = 0;
        String productId = productDetailResponseData.product.product_id;
        while (i < productInCart.size()) {
            ProductCart prod = productInCart.get(i);
            if (prod.productId.equals(productId)) {
                productInCart.remove(i);
                ProductCart newProd = new ProductCart();
                newProd.productId = productId;
                newProd.quantity = qty;
                newProd.productDetailResponseData = productDetailResponseData;
                productInCart.add(i, newProd);
                break;
            }
            i++;
        }
    }

    public void clearCart() {
        // A new list is assigned, so a list obtained earlier from getProduct keeps its old
        // entries.
        productInCart = new ArrayList<ProductCart>();
    }
}
