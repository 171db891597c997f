-- Catalogue database (assets/essen.sqlite): products, prices, essen recipes and the period info.
PRAGMA user_version = 231;
BEGIN TRANSACTION;

CREATE TABLE product (
    code               TEXT PRIMARY KEY,
    name               TEXT,
    inline_description TEXT,
    consumers_message  TEXT,
    salesforce_message TEXT,
    promo_mark         INTEGER DEFAULT 0,
    new_mark           INTEGER DEFAULT 0,
    limited_mark       INTEGER DEFAULT 0,
    cod_type           INTEGER,
    cod_group          TEXT,
    cod_category       INTEGER,
    search_field       TEXT,
    main_order         INTEGER DEFAULT 0,
    list_order         INTEGER DEFAULT 0
);
CREATE TABLE product_categories (code INTEGER PRIMARY KEY, name TEXT, navigation_order INTEGER);
CREATE TABLE product_types (code INTEGER PRIMARY KEY, name TEXT, navigation_type INTEGER, navigation_order INTEGER);
CREATE TABLE product_values (
    cod_product        TEXT,
    price_list         TEXT,
    promo_type         TEXT,
    salesforce_message TEXT,
    cash REAL, installments_1 REAL, installments_2 REAL, installments_3 REAL,
    installments_4 REAL, installments_5 REAL, installments_6 REAL, installments_7 REAL,
    points             REAL,
    miles              REAL,
    promo_discount     INTEGER
);
CREATE TABLE product_complement (primary_code TEXT, complement_code TEXT);
CREATE TABLE recipe (code INTEGER PRIMARY KEY, name TEXT, time TEXT, servings TEXT, active INTEGER DEFAULT 1, create_date REAL);
CREATE TABLE recipe_tags (cod_recipe INTEGER, cod_tag INTEGER);
CREATE TABLE recipe_tags_master (code INTEGER PRIMARY KEY, name TEXT, cod_category INTEGER);
CREATE TABLE recipe_categories (code INTEGER PRIMARY KEY, name TEXT, cat_order INTEGER);
CREATE TABLE recipe_ingredients (code INTEGER, cod_recipe INTEGER, cod_group TEXT, description TEXT, description_large TEXT, quantity TEXT);
CREATE TABLE recipe_product (cod_recipe INTEGER, cod_product TEXT);
-- read by position: 2 = period description, 3 = expiry as a day serial (days since 1899-12-30)
CREATE TABLE db_info (version INTEGER, start_date TEXT, description TEXT, expiration_date TEXT);
CREATE TABLE notice (product_code TEXT, name TEXT, link TEXT);
CREATE TABLE videos (id_video TEXT, title TEXT, category TEXT, products TEXT, main INTEGER DEFAULT 0);

-- navigation_type 1: home stripe, 0: menu only
INSERT INTO product_types VALUES (1, 'Productos', 1, 1);
INSERT INTO product_types VALUES (2, 'Línea Premium', 1, 2);
INSERT INTO product_types VALUES (3, 'Accesorios y Repuestos', 0, 3);

INSERT INTO product_categories VALUES (1, 'Cacerolas', 1);
INSERT INTO product_categories VALUES (2, 'Sartenes', 2);
INSERT INTO product_categories VALUES (3, 'Asadoras', 3);
INSERT INTO product_categories VALUES (4, 'Línea Terra', 4);
INSERT INTO product_categories VALUES (5, 'Ollas y Paelleras', 5);
INSERT INTO product_categories VALUES (6, 'Accesorios', 6);

INSERT INTO product VALUES ('10120', 'Cacerola 20 cm', 'Cacerola de aluminio fundido con tapa, 2,4 litros', 'Ideal para guisos y salsas', 'Producto de alta rotación', 0, 0, 0, 1, 'CAC', 1, 'cacerola 20 cm aluminio tapa', 3, 1);
INSERT INTO product VALUES ('10124', 'Cacerola 24 cm', 'Cacerola de aluminio fundido con tapa, 4 litros', 'La más elegida para toda la familia', 'Sumá la tapa de vidrio', 1, 0, 0, 1, 'CAC', 1, 'cacerola 24 cm aluminio tapa', 1, 2);
INSERT INTO product VALUES ('10224', 'Sartén 24 cm', 'Sartén antiadherente de 24 cm', 'Cocina sin aceite', NULL, 0, 1, 0, 1, 'SAR', 2, 'sarten sartén 24 cm antiadherente', 2, 1);
INSERT INTO product VALUES ('10228', 'Sartén 28 cm', 'Sartén antiadherente de 28 cm', NULL, NULL, 0, 0, 0, 1, 'SAR', 2, 'sarten sartén 28 cm antiadherente', 0, 2);
INSERT INTO product VALUES ('10340', 'Asadora 40 cm', 'Asadora con tapa y grill para horno y hornalla', 'Asados dentro de casa', NULL, 0, 0, 1, 1, 'ASA', 3, 'asadora 40 cm grill', 0, 1);
INSERT INTO product VALUES ('20424', 'Cacerola Terra 24 cm', 'Cacerola Terra de aluminio fundido, 4 litros', 'Diseño y color para tu cocina', 'Edición limitada', 0, 1, 1, 2, 'CAC', 4, 'cacerola terra 24 cm', 1, 1);
INSERT INTO product VALUES ('20428', 'Sartén Terra 28 cm', 'Sartén Terra antiadherente de 28 cm', NULL, NULL, 0, 0, 0, 2, 'SAR', 4, 'sarten sartén terra 28 cm', 2, 2);
INSERT INTO product VALUES ('20524', 'Olla 24 cm', 'Olla alta de aluminio fundido con tapa, 6 litros', 'Para pastas, sopas y pucheros', NULL, 1, 0, 0, 2, 'OLL', 5, 'olla 24 cm alta', 3, 1);
INSERT INTO product VALUES ('20536', 'Paellera 36 cm', 'Paellera con asas y tapa de 36 cm', NULL, 'Ideal para regalar', 0, 0, 0, 2, 'PAE', 5, 'paellera 36 cm', 0, 2);
INSERT INTO product VALUES ('30624', 'Tapa de vidrio 24 cm', 'Tapa de vidrio templado para cacerolas y sartenes de 24 cm', NULL, NULL, 0, 0, 0, 3, 'ACC', 6, 'tapa vidrio 24 cm', 0, 1);
INSERT INTO product VALUES ('30630', 'Set de utensilios', 'Espátula, cucharón y espumadera de nylon', NULL, NULL, 0, 1, 0, 3, 'ACC', 6, 'set utensilios espatula cucharon', 0, 2);

-- promo_type NULL: base value; otherwise a promotion of that price list
INSERT INTO product_values VALUES ('10120', 'Lista General', NULL, NULL, 98500, 98500, 49250, 32833, 16417, 11000, 8208, 6000, 985, 98, 0);
INSERT INTO product_values VALUES ('10124', 'Lista General', NULL, NULL, 124900, 124900, 62450, 41633, 20817, 13900, 10408, 7600, 1249, 124, 0);
INSERT INTO product_values VALUES ('10124', 'Lista General', 'VISA', 'Hasta 12 cuotas sin interés con Visa', 124900, 124900, 62450, 41633, 20817, 13900, 10408, 0, 1249, 124, 0);
INSERT INTO product_values VALUES ('10224', 'Lista General', NULL, NULL, 89900, 89900, 44950, 29967, 14983, 10000, 7492, 5500, 899, 89, 0);
INSERT INTO product_values VALUES ('10228', 'Lista General', NULL, NULL, 104500, 104500, 52250, 34833, 17417, 11600, 8708, 6400, 1045, 104, 0);
INSERT INTO product_values VALUES ('10340', 'Lista General', NULL, NULL, 149900, 149900, 74950, 49967, 24983, 16700, 12492, 9100, 1499, 149, 0);
INSERT INTO product_values VALUES ('20424', 'Lista General', NULL, NULL, 139900, 139900, 69950, 46633, 23317, 15600, 11658, 8500, 1399, 139, 0);
INSERT INTO product_values VALUES ('20428', 'Lista General', NULL, NULL, 119900, 119900, 59950, 39967, 19983, 13300, 9992, 7300, 1199, 119, 0);
INSERT INTO product_values VALUES ('20524', 'Lista General', NULL, NULL, 159900, 159900, 79950, 53300, 26650, 17800, 13325, 9700, 1599, 159, 0);
INSERT INTO product_values VALUES ('20524', 'Lista General', 'Descuento Día de la Madre', '15% de descuento pagando de contado', 135915, 135915, 67958, 45305, 22653, 15100, 11326, 8300, 1359, 135, 15);
INSERT INTO product_values VALUES ('20536', 'Lista General', NULL, NULL, 179900, 179900, 89950, 59967, 29983, 20000, 14992, 10900, 1799, 179, 0);
INSERT INTO product_values VALUES ('30624', 'Lista General', NULL, NULL, 24900, 24900, 12450, 8300, 4150, 0, 0, 0, 249, 24, 0);
INSERT INTO product_values VALUES ('30630', 'Lista General', NULL, NULL, 18500, 18500, 9250, 6167, 3083, 0, 0, 0, 185, 18, 0);
INSERT INTO product_values VALUES ('10120', 'Lista Emprendedores', NULL, NULL, 78800, 78800, 39400, 26267, 13133, 8800, 6567, 4800, 788, 78, 0);
INSERT INTO product_values VALUES ('10124', 'Lista Emprendedores', NULL, NULL, 99900, 99900, 49950, 33300, 16650, 11100, 8325, 6100, 999, 99, 0);
INSERT INTO product_values VALUES ('10224', 'Lista Emprendedores', NULL, NULL, 71900, 71900, 35950, 23967, 11983, 8000, 5992, 4400, 719, 71, 0);
INSERT INTO product_values VALUES ('10228', 'Lista Emprendedores', NULL, NULL, 83600, 83600, 41800, 27867, 13933, 9300, 6967, 5100, 836, 83, 0);
INSERT INTO product_values VALUES ('10340', 'Lista Emprendedores', NULL, NULL, 119900, 119900, 59950, 39967, 19983, 13300, 9992, 7300, 1199, 119, 0);
INSERT INTO product_values VALUES ('20424', 'Lista Emprendedores', NULL, NULL, 111900, 111900, 55950, 37300, 18650, 12400, 9325, 6800, 1119, 111, 0);
INSERT INTO product_values VALUES ('20428', 'Lista Emprendedores', NULL, NULL, 95900, 95900, 47950, 31967, 15983, 10700, 7992, 5800, 959, 95, 0);
INSERT INTO product_values VALUES ('20524', 'Lista Emprendedores', NULL, NULL, 127900, 127900, 63950, 42633, 21317, 14200, 10658, 7800, 1279, 127, 0);
INSERT INTO product_values VALUES ('20536', 'Lista Emprendedores', NULL, NULL, 143900, 143900, 71950, 47967, 23983, 16000, 11992, 8700, 1439, 143, 0);
INSERT INTO product_values VALUES ('30624', 'Lista Emprendedores', NULL, NULL, 19900, 19900, 9950, 6633, 3317, 0, 0, 0, 199, 19, 0);
INSERT INTO product_values VALUES ('30630', 'Lista Emprendedores', NULL, NULL, 14800, 14800, 7400, 4933, 2467, 0, 0, 0, 148, 14, 0);

INSERT INTO product_complement VALUES ('10124', '30624');
INSERT INTO product_complement VALUES ('10224', '30624');
INSERT INTO product_complement VALUES ('10224', '30630');

-- essen recipes share their codes with the recipes of dynamic-values.sqlite; cod_tag -1 = highlighted
INSERT INTO recipe VALUES (101, 'Pollo al disco con verduras', '50 min', '4 porciones', 1, 47484);
INSERT INTO recipe VALUES (102, 'Tortilla de papas', '35 min', '4 porciones', 1, 47484);
INSERT INTO recipe VALUES (103, 'Bizcochuelo de vainilla', '45 min', '8 porciones', 1, 47515);
INSERT INTO recipe VALUES (104, 'Risotto de hongos', '40 min', '4 porciones', 1, 47515);
INSERT INTO recipe VALUES (105, 'Carne al horno con papas', '90 min', '6 porciones', 1, 47543);

INSERT INTO recipe_categories VALUES (1, 'Tipo de plato', 1);
INSERT INTO recipe_categories VALUES (2, 'Ocasión', 2);
INSERT INTO recipe_tags_master VALUES (1, 'Carnes', 1);
INSERT INTO recipe_tags_master VALUES (2, 'Vegetariano', 1);
INSERT INTO recipe_tags_master VALUES (3, 'Postres', 1);
INSERT INTO recipe_tags_master VALUES (4, 'Para toda la familia', 2);

INSERT INTO recipe_tags VALUES (101, -1);
INSERT INTO recipe_tags VALUES (102, -1);
INSERT INTO recipe_tags VALUES (103, -1);
INSERT INTO recipe_tags VALUES (105, -1);
INSERT INTO recipe_tags VALUES (101, 1);
INSERT INTO recipe_tags VALUES (102, 2);
INSERT INTO recipe_tags VALUES (103, 3);
INSERT INTO recipe_tags VALUES (104, 2);
INSERT INTO recipe_tags VALUES (105, 1);
INSERT INTO recipe_tags VALUES (105, 4);

INSERT INTO recipe_ingredients VALUES (1, 101, 'BLANK', 'Pollo', 'Pollo trozado', '1 kg');
INSERT INTO recipe_ingredients VALUES (2, 101, 'BLANK', 'Cebolla', 'Cebollas cortadas en pluma', '2 unidades');
INSERT INTO recipe_ingredients VALUES (3, 101, 'BLANK', 'Morrón', 'Morrón rojo en tiras', '1 unidad');
INSERT INTO recipe_ingredients VALUES (4, 102, 'BLANK', 'Papas', 'Papas cortadas en cubos', '1 kg');
INSERT INTO recipe_ingredients VALUES (5, 102, 'BLANK', 'Huevos', 'Huevos batidos', '6 unidades');
INSERT INTO recipe_ingredients VALUES (6, 103, 'Para la masa', 'Harina', 'Harina leudante', '200 g');
INSERT INTO recipe_ingredients VALUES (7, 103, 'Para la masa', 'Azúcar', 'Azúcar común', '200 g');
INSERT INTO recipe_ingredients VALUES (8, 103, 'Para la masa', 'Huevos', 'Huevos a temperatura ambiente', '4 unidades');

INSERT INTO recipe_product VALUES (101, '10124');
INSERT INTO recipe_product VALUES (102, '10224');
INSERT INTO recipe_product VALUES (103, '10124');
INSERT INTO recipe_product VALUES (104, '20524');
INSERT INTO recipe_product VALUES (105, '10340');

INSERT INTO db_info VALUES (231, '47484', 'Período Enero - Diciembre 2030', '47848');

INSERT INTO notice VALUES ('10124', 'Cuidados de la cacerola', 'http://localhost/novedades/cuidados-cacerola');
INSERT INTO videos VALUES ('Xk3pEssn001', 'Cómo curar tu cacerola', 'Cuidados', '10120,10124', 1);
INSERT INTO videos VALUES ('Xk3pEssn002', 'Tortilla de papas en sartén', 'Recetas', '10224', 2);

COMMIT;
