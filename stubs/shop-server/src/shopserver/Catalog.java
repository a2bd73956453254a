// Stand-in for the shop's server: the catalog (read from catalog.json) and the JSON answers of /api/*.
package shopserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Catalog {

    static final String PATH = "stubs/shop-server/catalog.json";
    static final String MEDIA = "https://www.shop.example/media/";
    static final String NO_PHOTO = "no-photo";
    static final int PAGE_SIZE = 6;

    static class Category { String url_key, name; }
    static class Brand { String name, value; }
    static class Banner { String image, type, value; }
    static class PriceRange { String price, name; }

    static class Product {
        String id, sku, name, brand, description, added, set, type;
        List<String> categories, photos, website_ids;
        long price, special_price;
        int qty, sold;

        long effectivePrice() {
            return special_price > 0 ? special_price : price;
        }

        String thumb() {
            return url(photos.isEmpty() ? NO_PHOTO : photos.get(0));
        }
    }

    List<Category> categories;
    List<Brand> brands;
    List<PriceRange> price_ranges;
    List<Banner> banners_sliding, banners_secondary;
    List<Product> products;

    static Catalog load() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(PATH)), StandardCharsets.UTF_8);
        Catalog c = new Gson().fromJson(json, Catalog.class);
        c.brands.sort(Comparator.comparing(b -> b.name.toLowerCase(Locale.ROOT)));
        return c;
    }

    static String url(String image) {
        return MEDIA + image + ".png";
    }

    /** Names of every image the catalog refers to. */
    Set<String> images() {
        Set<String> s = new HashSet<>(Collections.singleton(NO_PHOTO));
        for (Banner b : banners_sliding) s.add(b.image);
        for (Banner b : banners_secondary) s.add(b.image);
        for (Product p : products) s.addAll(p.photos);
        return s;
    }

    Product product(String id) {
        for (Product p : products) if (p.id.equals(id)) return p;
        return null;
    }

    /** Answer for /api/<name>, or null for an unknown name. */
    Object answer(String name, Map<String, String> q) {
        switch (name) {
            case "homepage": return homepage();
            case "search": return search(q);
            case "productlisting": return listing(q);
            case "productdetail": return map("product", detail(product(q.get("product_id"))));
            case "productdetailmany": {
                List<Object> out = new ArrayList<>();
                for (String id : list(q.get("product_ids"))) {
                    Product p = product(id);
                    if (p != null) out.add(map("product", detail(p)));
                }
                return out;
            }
            case "webcart": return webcart(q);
            case "brands": return map("brands", brands);
            default: return null;
        }
    }

    private Object homepage() {
        List<Product> popular = new ArrayList<>(products), fresh = new ArrayList<>(products);
        popular.sort(Comparator.comparingInt((Product p) -> p.sold).reversed());
        fresh.sort(Comparator.comparing((Product p) -> p.added).reversed());
        return map("categories", categories, "banners_sliding", banners(banners_sliding),
                "banners_secondary", banners(banners_secondary),
                "popular", summaries(popular.subList(0, Math.min(6, popular.size()))),
                "new_arrival", summaries(fresh.subList(0, Math.min(6, fresh.size()))));
    }

    private Object search(Map<String, String> q) {
        String text = lower(q.getOrDefault("q", ""));
        List<Product> ps = narrow(select(p -> lower(p.name).contains(text)), q.get("cat"), q.get("price"), q.get("brand"));
        return map("status", "success", "total_pages", 1, "products", summaries(ps), "filters", filters(ps));
    }

    private Object listing(Map<String, String> q) {
        String type = q.get("type"), value = q.get("value");
        List<Product> ps;
        if ("category".equals(type)) {
            if (categories.stream().noneMatch(c -> c.url_key.equals(value))) return failed("Category " + value + " not found");
            ps = select(p -> p.categories.contains(value));
        } else if ("brand".equals(type)) {
            if (brands.stream().noneMatch(b -> b.value.equals(value))) return failed("Brand " + value + " not found");
            ps = select(p -> p.brand.equals(value));
        } else {
            return failed("Listing type not found");
        }
        ps = narrow(ps, q.get("cat"), q.get("price"), q.get("brands"));
        String sort = q.getOrDefault("sortby", "");
        if (sort.equals("name")) ps.sort(Comparator.comparing(p -> lower(p.name)));
        if (sort.equals("price")) ps.sort(Comparator.comparingLong(Product::effectivePrice));
        int page;
        try {
            page = Integer.parseInt(q.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = (page - 1) * PAGE_SIZE;
        List<Product> shown = page < 1 || from >= ps.size() ? Collections.emptyList()
                : ps.subList(from, Math.min(from + PAGE_SIZE, ps.size()));
        return map("status", "success", "total_pages", (ps.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "products", summaries(shown), "filters", filters(ps));
    }

    private Object webcart(Map<String, String> q) {
        List<String> ids = list(q.get("productids")), counts = list(q.get("quantities"));
        if (ids.isEmpty() || ids.size() != counts.size()) return map("status", "FAILED", "message", "Products and quantities do not match");
        for (int i = 0; i < ids.size(); i++) {
            Product p = product(ids.get(i));
            if (p == null) return map("status", "FAILED", "message", "Product " + ids.get(i) + " not found");
            int n;
            try {
                n = Integer.parseInt(counts.get(i));
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n < 1) return map("status", "FAILED", "message", "Invalid quantity for " + p.name);
            if (n > p.qty) return map("status", "FAILED", "message", "Quantity for " + p.name + " only " + p.qty + " left");
        }
        return map("status", "SUCCESS", "carturl", "https://www.shop.example/checkout/cart/?productids="
                + String.join(",", ids) + "&quantities=" + String.join(",", counts));
    }

    private List<Product> select(Predicate<Product> test) {
        return products.stream().filter(test).collect(Collectors.toList());
    }

    private List<Product> narrow(List<Product> ps, String cat, String price, String brand) {
        return ps.stream().filter(p -> empty(cat) || p.categories.contains(cat))
                .filter(p -> empty(price) || inRange(p, price))
                .filter(p -> empty(brand) || p.brand.equals(brand))
                .collect(Collectors.toList());
    }

    /** Range keys look like "100000-250000"; an empty bound is open. */
    private static boolean inRange(Product p, String key) {
        String[] b = key.split("-", -1);
        try {
            long v = p.effectivePrice();
            return b.length == 2 && (b[0].isEmpty() || v >= Long.parseLong(b[0]))
                    && (b[1].isEmpty() || v < Long.parseLong(b[1]));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Object filters(List<Product> ps) {
        List<Object> cats = new ArrayList<>(), prices = new ArrayList<>(), brandList = new ArrayList<>();
        for (Category c : categories) {
            long n = ps.stream().filter(p -> p.categories.contains(c.url_key)).count();
            if (n > 0) cats.add(map("name", c.name, "count", n, "cat", c.url_key));
        }
        for (PriceRange r : price_ranges) {
            long n = ps.stream().filter(p -> inRange(p, r.price)).count();
            if (n > 0) prices.add(map("name", r.name, "count", n, "price", r.price));
        }
        for (Brand b : brands) {
            long n = ps.stream().filter(p -> p.brand.equals(b.value)).count();
            if (n > 0) brandList.add(map("name", b.name, "count", n, "brands", b.value));
        }
        return map("category", cats, "price", prices, "brands", brandList);
    }

    private static List<Object> banners(List<Banner> bs) {
        List<Object> out = new ArrayList<>();
        for (Banner b : bs) out.add(map("image", url(b.image), "type", b.type, "value", b.value));
        return out;
    }

    private static List<Object> summaries(List<Product> ps) {
        List<Object> out = new ArrayList<>();
        for (Product p : ps) {
            out.add(map("product_id", p.id, "name", p.name, "price", p.price,
                    "special_price", p.special_price > 0 ? String.valueOf(p.special_price) : null, "thumb", p.thumb()));
        }
        return out;
    }

    private static Object detail(Product p) {
        if (p == null) return null;
        List<Object> photos = new ArrayList<>();
        for (String s : p.photos) photos.add(map("thumb", url(s), "image", url(s)));
        return map("product_id", p.id, "name", p.name, "thumb_default", p.thumb(), "image_default", p.thumb(),
                "price", p.price, "special_price", p.special_price, "qty", p.qty,
                "description", p.description, "photos", photos);
    }

    private static Object failed(String message) {
        return map("status", "failed", "message", message);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<String> list(String csv) {
        return empty(csv) ? Collections.emptyList() : Arrays.asList(csv.split(","));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }
}
