-- The statistics keyspace as the till's pojos (com.telvozo.keen.pojo) map it: every mapped field is a column,
-- the keys in the order of their @PartitionKey and of the pojos' createTable.
CREATE KEYSPACE IF NOT EXISTS procaisse WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};
CREATE TABLE IF NOT EXISTS procaisse.users (keen_id text, full_name text, company text, email text, pos_token text,
  licence_id bigint, activation_id bigint, timestamp bigint, PRIMARY KEY (keen_id));
CREATE TABLE IF NOT EXISTS procaisse.orders (id uuid, user_name text, user_id text, keenio_user_id text,
  procaisse_licence_id bigint, real_total double, total double, at_spot int, delivery int, take_away int, order_id text,
  type text, timestamp bigint, paid_at bigint, uber int, delivero int, just_eat int, source_order text, discount double,
  label_discount text, type_discount text, sent_from text,
  PRIMARY KEY (procaisse_licence_id, keenio_user_id, user_id, user_name, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.cashiers (id uuid, name text, keenio_user_id text, procaisse_licence_id bigint,
  total double, user_id text, at_spot int, delivery int, take_away int, order_id text, order_type text, timestamp bigint,
  paid_at bigint, uber int, delivero int, PRIMARY KEY (procaisse_licence_id, keenio_user_id, user_id, name, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.payments (id uuid, name text, keenio_user_id text, procaisse_licence_id bigint,
  amount double, at_spot int, delivery int, take_away int, order_id text, order_type text, timestamp bigint, paid_at bigint,
  source_order text, uber int, delivero int, just_eat int, PRIMARY KEY (procaisse_licence_id, keenio_user_id, name, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.order_items (id uuid, name text, category_name text, keenio_user_id text,
  procaisse_licence_id bigint, price double, price_amount double, price_buy double, ht_amount double, ttc_amount double,
  quantity double, tax_amount double, tax_rate double, item_id int, category_id int, menu boolean, at_spot int, delivery int,
  take_away int, order_id text, order_type text, timestamp bigint, paid_at bigint, uber int, delivero int,
  PRIMARY KEY (procaisse_licence_id, keenio_user_id, item_id, category_name, name, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.categories (id uuid, category_name text, keenio_user_id text, procaisse_licence_id bigint,
  amount double, quantity double, category_id int, at_spot int, delivery int, take_away int, order_id text, order_type text,
  timestamp bigint, paid_at bigint, uber int, delivero int,
  PRIMARY KEY (procaisse_licence_id, keenio_user_id, category_id, category_name, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.options (id uuid, name text, option_category_name text, keenio_user_id text,
  procaisse_licence_id bigint, price double, amount double, amount_total double, quantity int, item_id int, option_id int,
  option_category_id int, is_ingredient boolean, at_spot int, delivery int, take_away int, order_id text, order_type text,
  timestamp bigint, paid_at bigint, uber int, delivero int, just_eat int, quantity_total double,
  PRIMARY KEY (procaisse_licence_id, keenio_user_id, option_category_id, option_id, option_category_name, name, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.options_categories (id uuid, category_name text, keenio_user_id text,
  procaisse_licence_id bigint, amount double, quantity double, category_id int, at_spot int, delivery int, take_away int,
  order_id text, order_type text, timestamp bigint, paid_at bigint, uber int, delivero int, just_eat int,
  PRIMARY KEY (procaisse_licence_id, keenio_user_id, category_id, category_name, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.annulations (id uuid, keenio_user_id text, procaisse_licence_id bigint, amount double,
  at_spot int, delivery int, take_away int, order_id text, order_type text, timestamp bigint, paid_at bigint, uber int,
  delivero int, just_eat int, PRIMARY KEY (procaisse_licence_id, keenio_user_id, order_id, id));
CREATE TABLE IF NOT EXISTS procaisse.suivis (id uuid, keenio_user_id text, procaisse_licence_id bigint, numero_commande text,
  date_debut bigint, date_fin bigint, duree_ready bigint, duree_close bigint, number_products int,
  PRIMARY KEY (procaisse_licence_id, keenio_user_id, id));
CREATE TABLE IF NOT EXISTS procaisse.costumer_fidelite (id uuid, phone text, franchise_uuid bigint, siret bigint, email text,
  first_name text, last_name text, gender text, birthdate text, created bigint, activated bigint, active boolean,
  cagnote double, migrated boolean, PRIMARY KEY (franchise_uuid, phone, id));
CREATE TABLE IF NOT EXISTS procaisse.transaction_fidelite (id uuid, siret bigint, phone text, amount double, franchise_uuid bigint,
  timestamp bigint, value_in double, value_out double, migrated boolean, PRIMARY KEY (franchise_uuid, phone, id))
