/*
 * Represents one line of a sale as a row of the order_items table. It converts that row to and
 * from three sources: a map of raw strings, a map of already typed values, and a driver Row. The
 * static dropTable and createTable build CQL text from TABLE_NAME, so the schema and the annotated
 * fields must be kept in step by hand. The map-based builders always mint a fresh random id, and
 * fromMap then fills any missing key column with a placeholder so the seven-column primary key is
 * complete. fromRow, by contrast, fills the current instance in place.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.utils.UUIDs;
import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;
import com.telvozo.pos.util.DataParser;

import java.text.ParseException;
import java.util.Map;
import java.util.UUID;

/**
 * Mapper reads and writes use QUORUM consistency; the keyspace and table names are not quoted, so
 * Cassandra folds them to lower case.
 */
@Table(keyspace = "procaisse",
   name = "order_items",
   readConsistency = "QUORUM",
   writeConsistency = "QUORUM",
   caseSensitiveKeyspace = false,
   caseSensitiveTable = false)
public class OrderItem implements MappedModel {

    public static String TABLE_NAME = "order_items";

    /**
     * The PartitionKey indices 0 to 6 follow the column order of the PRIMARY KEY clause in
     * createTable: procaisse_licence_id, keenio_user_id, item_id, category_name, name, order_id,
     * id. Changing one order without the other makes the annotations and the created schema
     * disagree; id comes last and is random per object, so otherwise identical items never share a
     * key.
     */
    @PartitionKey(6)
    @Column(name = "id")
    private UUID id;
    @PartitionKey(4)
    private String name;
    @PartitionKey(3)
    private String category_name;
    // user info
    @PartitionKey(1)
    private String keenio_user_id;
    @PartitionKey(0)
    private Long procaisse_licence_id;
    // data
    private Double price;
    private Double price_amount;
    private Double price_buy;
    private Double ht_amount;
    private Double ttc_amount;
    /**
     * Held as a Double, so fractional quantities are stored as given.
     */
    private Double quantity;
    private Double tax_amount;
    private Double tax_rate;
    @PartitionKey(2)
    private Integer item_id;
    private Integer category_id;
    private Boolean menu;
    private Integer at_spot;
    private Integer delivery;
    private Integer take_away;
    /**
     * Stored as text, unlike the numeric item_id and category_id, and defaulted to "-" by
     * fillKeysIfNull.
     */
    @PartitionKey(5)
    private String order_id;
    private String order_type;
    /**
     * Both map builders copy this value into paid_at when paid_at is missing.
     */
    private Long timestamp;
    private Long paid_at;
    private Integer uber;
    private Integer delivero;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getKeenio_user_id() {
        return keenio_user_id;
    }

    public void setKeenio_user_id(String keenio_user_id) {
        this.keenio_user_id = keenio_user_id;
    }

    public Long getProcaisse_licence_id() {
        return procaisse_licence_id;
    }

    public void setProcaisse_licence_id(Long procaisse_licence_id) {
        this.procaisse_licence_id = procaisse_licence_id;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPrice_amount() {
        return price_amount;
    }

    public void setPrice_amount(Double price_amount) {
        this.price_amount = price_amount;
    }

    public Double getPrice_buy() {
        return price_buy;
    }

    public void setPrice_buy(Double price_buy) {
        this.price_buy = price_buy;
    }

    public Double getHt_amount() {
        return ht_amount;
    }

    public void setHt_amount(Double ht_amount) {
        this.ht_amount = ht_amount;
    }

    public Double getTtc_amount() {
        return ttc_amount;
    }

    public void setTtc_amount(Double ttc_amount) {
        this.ttc_amount = ttc_amount;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(Double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public Double getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(Double tax_rate) {
        this.tax_rate = tax_rate;
    }

    public Integer getItem_id() {
        return item_id;
    }

    public void setItem_id(Integer item_id) {
        this.item_id = item_id;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public Boolean getMenu() {
        return menu;
    }

    public void setMenu(Boolean menu) {
        this.menu = menu;
    }

    public Integer getAt_spot() {
        return at_spot;
    }

    public void setAt_spot(Integer at_spot) {
        this.at_spot = at_spot;
    }

    public Integer getDelivery() {
        return delivery;
    }

    public void setDelivery(Integer delivery) {
        this.delivery = delivery;
    }

    public Integer getTake_away() {
        return take_away;
    }

    public void setTake_away(Integer take_away) {
        this.take_away = take_away;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getPaid_at() {
        return paid_at;
    }

    public void setPaid_at(Long paid_at) {
        this.paid_at = paid_at;
    }

    public Integer getUber() {
        return uber;
    }

    public void setUber(Integer uber) {
        this.uber = uber;
    }

    public Integer getDelivero() {
        return delivero;
    }

    public void setDelivero(Integer delivero) {
        this.delivero = delivero;
    }

    /**
     * IF EXISTS lets the statement succeed when the table is already gone; the name is
     * unqualified, so it acts in the session's current keyspace.
     */
    public static String dropTable() {
        String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return mQuery;
    }

    /**
     * In CQL the first column of PRIMARY KEY is the partition key and the rest are clustering
     * columns, so rows for one licence id live together, sorted by user, item, category, name,
     * order and finally id. IF NOT EXISTS makes repeated calls harmless, but it never alters an
     * existing table whose columns differ.
     */
    public static String createTable() {
        String mStructure = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "id uuid, "
                + "name text, "
                + "category_name text, "
                + "keenio_user_id text, "
                + "procaisse_licence_id bigint, "
                + "price double, "
                + "price_amount double, "
                + "price_buy double, "
                + "ht_amount double, "
                + "ttc_amount double, "
                + "tax_amount double, "
                + "tax_rate double, "
                + "quantity double, "
                + "item_id int, "
                + "category_id int, "
                + "menu boolean, "
                + "at_spot int, "
                + "delivery int, "
                + "take_away int, "
                + "order_id text, "
                + "order_type text, "
                + "timestamp bigint, "
                + "paid_at bigint, "
                + "uber int, "
                + "delivero int, "
                + "PRIMARY KEY(procaisse_licence_id, keenio_user_id, item_id, category_name, name, order_id, id)"
                + ")";

        return mStructure;
    }

    /**
     * Every value arrives as a string: numeric and boolean fields go through DataParser, while
     * text fields are copied as given. The id is always a new random UUID, so importing the same
     * line twice yields two rows. Unlike fromMap, it does not call fillKeysIfNull, so a missing
     * key entry stays null in the result.
     */
    public static OrderItem fromMapFile(Map<String, String> next) throws ParseException {
        final OrderItem mObject = new OrderItem();
        mObject.setId(UUIDs.random());
        mObject.setName(next.get("name"));
        mObject.setCategory_name(next.get("category_name"));
        mObject.setKeenio_user_id(next.get("keenio_user_id"));
        mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));
        mObject.setPrice(DataParser.asDouble(next.get("price")));
        mObject.setPrice_amount(DataParser.asDouble(next.get("price_amount")));
        mObject.setPrice_buy(DataParser.asDouble(next.get("price_buy")));
        mObject.setHt_amount(DataParser.asDouble(next.get("ht_amount")));
        mObject.setTtc_amount(DataParser.asDouble(next.get("ttc_amount")));
        mObject.setQuantity(DataParser.asDouble(next.get("quantity")));
        mObject.setTax_amount(DataParser.asDouble(next.get("tax_amount")));
        mObject.setTax_rate(DataParser.asDouble(next.get("tax_rate")));
        mObject.setItem_id(DataParser.asInteger(next.get("item_id")));
        mObject.setCategory_id(DataParser.asInteger(next.get("category_id")));
        mObject.setMenu(DataParser.asBoolean(next.get("menu")));
        mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));
        mObject.setDelivery(DataParser.asInteger(next.get("delivery")));
        mObject.setTake_away(DataParser.asInteger(next.get("take_away")));
        mObject.setOrder_id(next.get("order_id"));
        mObject.setOrder_type(next.get("order_type"));
        mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));
        // An absent or empty paid_at takes the raw timestamp string instead: for {timestamp=1500}
        // with no paid_at, both fields are parsed from "1500".
        String paid_at = next.get("paid_at");
        if (paid_at == null || paid_at.isEmpty()) {
            paid_at = next.get("timestamp");
        }
        mObject.setPaid_at(DataParser.asLong(paid_at));
        mObject.setUber(DataParser.asInteger(next.get("uber")));
        mObject.setDelivero(DataParser.asInteger(next.get("delivero")));
        return mObject;
    }

    /**
     * Builds and returns a new object, leaving the instance it is called on untouched. Each value
     * is cast directly, so the map must already hold the exact boxed types: an Integer under
     * procaisse_licence_id or timestamp throws ClassCastException rather than being widened.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> map) throws ParseException {
        final OrderItem mObject = new OrderItem();
        mObject.setId(UUIDs.random());
        // getOrDefault supplies "-" only when the key is absent; a key mapped to null still yields
        // null here, which fillKeysIfNull later turns into "-".
        mObject.setName((String) map.getOrDefault("name","-"));
        mObject.setCategory_name((String) map.getOrDefault("category_name","-"));
        mObject.setKeenio_user_id((String) map.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long) map.get("procaisse_licence_id"));
        mObject.setPrice((Double) map.get("price"));
        mObject.setPrice_amount((Double) map.get("price_amount"));
        mObject.setPrice_buy((Double) map.get("price_buy"));
        mObject.setHt_amount((Double) map.get("ht_amount"));
        mObject.setTtc_amount((Double) map.get("ttc_amount"));
        mObject.setQuantity((Double) map.get("quantity"));
        mObject.setTax_amount((Double) map.get("tax_amount"));
        mObject.setTax_rate((Double) map.get("tax_rate"));
        mObject.setItem_id((Integer) map.get("item_id"));
        mObject.setCategory_id((Integer) map.get("category_id"));
        mObject.setMenu((Boolean) map.get("menu"));
        mObject.setAt_spot((Integer) map.get("at_spot"));
        mObject.setDelivery((Integer) map.get("delivery"));
        mObject.setTake_away((Integer) map.get("take_away"));
        mObject.setOrder_id((String) map.get("order_id"));
        mObject.setOrder_type((String) map.get("order_type"));
        mObject.setTimestamp((Long) map.get("timestamp"));
        // Only null counts as missing here: a null paid_at falls back to timestamp, and if both
        // are null paid_at stays null, since fillKeysIfNull does not touch it.
        Long paid_at = (Long) map.get("paid_at");
        if (paid_at == null) {
            paid_at = (Long) map.get("timestamp");
        }
        mObject.setPaid_at(paid_at);
        mObject.setUber((Integer) map.get("uber"));
        mObject.setDelivero((Integer) map.get("delivero"));
        // Runs last so that any key column the map left null gets its placeholder; id is already
        // set above and is kept.
        mObject.fillKeysIfNull();
        return mObject;
    }

    /**
     * Overwrites every field of this instance from the row. The driver's getLong, getDouble,
     * getInt and getBool return primitives, so a null column comes back as 0, 0.0 or false rather
     * than null. After a read, paid_at and the integer flags cannot be told apart from real zeros.
     */
    @Override
    public void fromRow(Row row) {
        setId(row.getUUID("id"));
        setName(row.getString("name"));
        setCategory_name(row.getString("category_name"));
        setKeenio_user_id(row.getString("keenio_user_id"));
        setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
        setPrice(row.getDouble("price"));
        setPrice_amount(row.getDouble("price_amount"));
        setPrice_buy(row.getDouble("price_buy"));
        setHt_amount(row.getDouble("ht_amount"));
        setTtc_amount(row.getDouble("ttc_amount"));
        setQuantity(row.getDouble("quantity"));
        setTax_amount(row.getDouble("tax_amount"));
        setTax_rate(row.getDouble("tax_rate"));
        setItem_id(row.getInt("item_id"));
        setCategory_id(row.getInt("category_id"));
        setMenu(row.getBool("menu"));
        setAt_spot(row.getInt("at_spot"));
        setDelivery(row.getInt("delivery"));
        setTake_away(row.getInt("take_away"));
        setOrder_id(row.getString("order_id"));
        setOrder_type(row.getString("order_type"));
        setTimestamp(row.getLong("timestamp"));
        setPaid_at(row.getLong("paid_at"));
        setUber(row.getInt("uber"));
        setDelivero(row.getInt("delivero"));
    }

    /**
     * Ensures a value for each of the seven primary key columns, which Cassandra rejects as null:
     * text keys become "-", numeric keys become 0, and id gets a random UUID. Non-key fields are
     * left null. A second call changes nothing, since every key is then set.
     */
    @Override
    public void fillKeysIfNull() {
        if (procaisse_licence_id == null) {
            procaisse_licence_id = new Long("0");
        }
        if (keenio_user_id == null) {
            keenio_user_id = "-";
        }
        if (item_id == null) {
            item_id = 0;
        }
        if (category_name == null) {
            category_name = "-";
        }
        if (name == null) {
            name = "-";
        }
        if (order_id == null) {
            order_id = "-";
        }
        if (id == null) {
            id = UUIDs.random();
        }
    }

    /**
     * Lists every field in declaration order, printing null for unset ones.
     */
    @Override
    public String toString() {
        return "OrderItem{" + "id=" + id + ", name=" + name + ", category_name=" + category_name + ", keenio_user_id=" + keenio_user_id + ", procaisse_licence_id=" + procaisse_licence_id + ", price=" + price + ", price_amount=" + price_amount + ", price_buy=" + price_buy + ", ht_amount=" + ht_amount + ", ttc_amount=" + ttc_amount + ", quantity=" + quantity + ", tax_amount=" + tax_amount + ", tax_rate=" + tax_rate + ", item_id=" + item_id + ", category_id=" + category_id + ", menu=" + menu + ", at_spot=" + at_spot + ", delivery=" + delivery + ", take_away=" + take_away + ", order_id=" + order_id + ", order_type=" + order_type + ", timestamp=" + timestamp + ", paid_at=" + paid_at + ", uber=" + uber + ", delivero=" + delivero + '}';
    }

}
