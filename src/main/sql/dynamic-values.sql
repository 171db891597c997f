-- Dynamic database (assets/dynamic-values.sqlite): recipes synced from the web service, promotions and videos.
PRAGMA user_version = 231;
BEGIN TRANSACTION;

CREATE TABLE advertisement (type INTEGER, url TEXT, title TEXT);
CREATE TABLE video (title TEXT, url TEXT UNIQUE);
CREATE TABLE recipe (
    id INTEGER PRIMARY KEY, name TEXT, img_thumb TEXT, img_full TEXT, descripcion TEXT,
    porciones TEXT, tiempo_coccion TEXT, dificultad TEXT, tiempo_reposo TEXT, rating REAL
);
CREATE TABLE recipe_ingredient_type (recipe_id INTEGER, ingredient_type TEXT);
CREATE TABLE recipe_food_type (recipe_id INTEGER, food_type TEXT);
CREATE TABLE recipe_product (recipe_id INTEGER, product TEXT);
CREATE TABLE recipe_preparation (recipe_id INTEGER, list_index INTEGER, descripcion TEXT);
CREATE TABLE recipe_detail_ingredient (
    recipe INTEGER, ingredient TEXT, amount REAL, amount_string TEXT,
    unit INTEGER, detail TEXT, list_index INTEGER, separator INTEGER
);
CREATE TABLE recipe_shoplist_ingredient (
    recipe INTEGER, ingredient TEXT, amount REAL, unit INTEGER, detail TEXT,
    list_index INTEGER, separator INTEGER
);
CREATE TABLE ingredient_type (id TEXT PRIMARY KEY, descripcion TEXT);
CREATE TABLE food_type (id TEXT PRIMARY KEY, descripcion TEXT);
CREATE TABLE shoplist_ingredient (id TEXT PRIMARY KEY, descripcion TEXT);
CREATE TABLE measurement_unit (id INTEGER PRIMARY KEY, descripcion TEXT, descripcion_plural TEXT);
CREATE TABLE update_status (id INTEGER PRIMARY KEY, descripcion TEXT, last_update TEXT);

-- type 3: consumer promotions, type 5: seller (EIE) promotions
INSERT INTO advertisement VALUES (3, 'http://localhost/img/promociones/cuotas-sin-interes.jpg', 'Hasta 12 cuotas sin interés');
INSERT INTO advertisement VALUES (3, 'http://localhost/img/promociones/linea-terra.jpg', 'Conocé la nueva Línea Terra');
INSERT INTO advertisement VALUES (5, 'http://localhost/img/promociones/plan-emprendedores.jpg', 'Plan Emprendedores 2030');

INSERT INTO video VALUES ('Cómo curar tu cacerola Essen', 'https://www.youtube.com/watch?v=Xk3pEssn001');
INSERT INTO video VALUES ('Tortilla de papas en sartén', 'https://www.youtube.com/watch?v=Xk3pEssn002');
INSERT INTO video VALUES ('Pollo al disco paso a paso', 'https://www.youtube.com/watch?v=Xk3pEssn003');

INSERT INTO recipe VALUES (101, 'Pollo al disco con verduras', 'http://localhost/img/recetas/101_thumb.jpg', 'http://localhost/img/recetas/101.jpg',
    'Un clásico para compartir, hecho en la cacerola con todo el sabor de las verduras.', '4', '50 min', 'Fácil', '10 min', 4.5);
INSERT INTO recipe VALUES (102, 'Tortilla de papas', 'http://localhost/img/recetas/102_thumb.jpg', 'http://localhost/img/recetas/102.jpg',
    'Tortilla jugosa, dorada de ambos lados en la sartén antiadherente.', '4', '35 min', 'Fácil', '5 min', 4.0);
INSERT INTO recipe VALUES (103, 'Bizcochuelo de vainilla', 'http://localhost/img/recetas/103_thumb.jpg', 'http://localhost/img/recetas/103.jpg',
    'Bizcochuelo esponjoso hecho en la cacerola sobre la hornalla, sin horno.', '8', '45 min', 'Media', '20 min', 4.8);
INSERT INTO recipe VALUES (104, 'Risotto de hongos', 'http://localhost/img/recetas/104_thumb.jpg', 'http://localhost/img/recetas/104.jpg',
    'Cremoso risotto de hongos secos terminado con queso rallado.', '4', '40 min', 'Media', '5 min', 4.2);
INSERT INTO recipe VALUES (105, 'Carne al horno con papas', 'http://localhost/img/recetas/105_thumb.jpg', 'http://localhost/img/recetas/105.jpg',
    'Peceto tierno con papas doradas, cocinado en la asadora.', '6', '90 min', 'Media', '15 min', 4.6);

INSERT INTO food_type VALUES ('1', 'Carnes');
INSERT INTO food_type VALUES ('2', 'Pastas y arroces');
INSERT INTO food_type VALUES ('3', 'Postres');
INSERT INTO food_type VALUES ('4', 'Vegetarianas');

INSERT INTO ingredient_type VALUES ('1', 'Pollo');
INSERT INTO ingredient_type VALUES ('2', 'Carne vacuna');
INSERT INTO ingredient_type VALUES ('3', 'Huevos');
INSERT INTO ingredient_type VALUES ('4', 'Papas');
INSERT INTO ingredient_type VALUES ('5', 'Hongos');

INSERT INTO recipe_food_type VALUES (101, '1');
INSERT INTO recipe_food_type VALUES (102, '4');
INSERT INTO recipe_food_type VALUES (103, '3');
INSERT INTO recipe_food_type VALUES (104, '2');
INSERT INTO recipe_food_type VALUES (104, '4');
INSERT INTO recipe_food_type VALUES (105, '1');

INSERT INTO recipe_ingredient_type VALUES (101, '1');
INSERT INTO recipe_ingredient_type VALUES (102, '3');
INSERT INTO recipe_ingredient_type VALUES (102, '4');
INSERT INTO recipe_ingredient_type VALUES (103, '3');
INSERT INTO recipe_ingredient_type VALUES (104, '5');
INSERT INTO recipe_ingredient_type VALUES (105, '2');
INSERT INTO recipe_ingredient_type VALUES (105, '4');

INSERT INTO recipe_product VALUES (101, '10124');
INSERT INTO recipe_product VALUES (102, '10224');
INSERT INTO recipe_product VALUES (103, '10124');
INSERT INTO recipe_product VALUES (104, '20524');
INSERT INTO recipe_product VALUES (105, '10340');

INSERT INTO measurement_unit VALUES (1, 'kilo', 'kilos');
INSERT INTO measurement_unit VALUES (2, 'gramo', 'gramos');
INSERT INTO measurement_unit VALUES (3, 'unidad', 'unidades');
INSERT INTO measurement_unit VALUES (4, 'taza', 'tazas');
INSERT INTO measurement_unit VALUES (5, 'cucharada', 'cucharadas');
INSERT INTO measurement_unit VALUES (6, 'litro', 'litros');
INSERT INTO measurement_unit VALUES (7, 'a gusto', 'a gusto');

INSERT INTO shoplist_ingredient VALUES ('1', 'Pollo');
INSERT INTO shoplist_ingredient VALUES ('2', 'Cebolla');
INSERT INTO shoplist_ingredient VALUES ('3', 'Morrón rojo');
INSERT INTO shoplist_ingredient VALUES ('4', 'Papas');
INSERT INTO shoplist_ingredient VALUES ('5', 'Huevos');
INSERT INTO shoplist_ingredient VALUES ('6', 'Harina leudante');
INSERT INTO shoplist_ingredient VALUES ('7', 'Azúcar');
INSERT INTO shoplist_ingredient VALUES ('8', 'Esencia de vainilla');
INSERT INTO shoplist_ingredient VALUES ('9', 'Arroz carnaroli');
INSERT INTO shoplist_ingredient VALUES ('10', 'Hongos secos');
INSERT INTO shoplist_ingredient VALUES ('11', 'Caldo de verduras');
INSERT INTO shoplist_ingredient VALUES ('12', 'Queso rallado');
INSERT INTO shoplist_ingredient VALUES ('13', 'Peceto');
INSERT INTO shoplist_ingredient VALUES ('14', 'Aceite de oliva');
INSERT INTO shoplist_ingredient VALUES ('15', 'Sal');

INSERT INTO recipe_shoplist_ingredient VALUES (101, '1', 1, 1, '', 0, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (101, '2', 2, 3, '', 1, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (101, '3', 1, 3, '', 2, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (101, '15', 0, 7, '', 3, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (102, '4', 1, 1, '', 0, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (102, '5', 6, 3, '', 1, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (102, '2', 1, 3, '', 2, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (102, '15', 0, 7, '', 3, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (103, '6', 200, 2, '', 0, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (103, '7', 200, 2, '', 1, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (103, '5', 4, 3, '', 2, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (103, '8', 1, 5, '', 3, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (104, '9', 2, 4, '', 0, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (104, '10', 50, 2, '', 1, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (104, '11', 1, 6, '', 2, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (104, '12', 4, 5, '', 3, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (105, '13', 1.5, 1, '', 0, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (105, '4', 1, 1, '', 1, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (105, '14', 2, 5, '', 2, 0);
INSERT INTO recipe_shoplist_ingredient VALUES (105, '15', 0, 7, '', 3, 0);

INSERT INTO recipe_detail_ingredient VALUES (101, '1', 1, '1', 1, 'trozado', 0, 0);
INSERT INTO recipe_detail_ingredient VALUES (101, '2', 2, '2', 3, 'cortadas en pluma', 1, 0);
INSERT INTO recipe_detail_ingredient VALUES (101, '3', 1, '1', 3, 'en tiras', 2, 0);
INSERT INTO recipe_detail_ingredient VALUES (101, '15', 0, '', 7, '', 3, 0);
INSERT INTO recipe_detail_ingredient VALUES (102, '4', 1, '1', 1, 'cortadas en cubos', 0, 0);
INSERT INTO recipe_detail_ingredient VALUES (102, '5', 6, '6', 3, 'batidos', 1, 0);
INSERT INTO recipe_detail_ingredient VALUES (102, '2', 1, '1', 3, 'picada', 2, 0);
INSERT INTO recipe_detail_ingredient VALUES (102, '15', 0, '', 7, '', 3, 0);
INSERT INTO recipe_detail_ingredient VALUES (103, '5', 4, '4', 3, 'a temperatura ambiente', 0, 0);
INSERT INTO recipe_detail_ingredient VALUES (103, '7', 200, '200', 2, '', 1, 0);
INSERT INTO recipe_detail_ingredient VALUES (103, '6', 200, '200', 2, 'tamizada', 2, 0);
INSERT INTO recipe_detail_ingredient VALUES (103, '', 0, '', 0, 'Para decorar', 3, 1);
INSERT INTO recipe_detail_ingredient VALUES (103, '7', 2, '2', 5, 'impalpable', 4, 0);
INSERT INTO recipe_detail_ingredient VALUES (104, '9', 2, '2', 4, '', 0, 0);
INSERT INTO recipe_detail_ingredient VALUES (104, '10', 50, '50', 2, 'hidratados', 1, 0);
INSERT INTO recipe_detail_ingredient VALUES (104, '11', 1, '1', 6, 'caliente', 2, 0);
INSERT INTO recipe_detail_ingredient VALUES (104, '12', 4, '4', 5, '', 3, 0);
INSERT INTO recipe_detail_ingredient VALUES (105, '13', 1.5, '1 1/2', 1, 'limpio', 0, 0);
INSERT INTO recipe_detail_ingredient VALUES (105, '4', 1, '1', 1, 'en gajos', 1, 0);
INSERT INTO recipe_detail_ingredient VALUES (105, '14', 2, '2', 5, '', 2, 0);
INSERT INTO recipe_detail_ingredient VALUES (105, '15', 0, '', 7, '', 3, 0);

INSERT INTO recipe_preparation VALUES (101, 0, 'Dorar el pollo en la cacerola precalentada, sin aceite.');
INSERT INTO recipe_preparation VALUES (101, 1, 'Agregar las cebollas y el morrón, tapar y cocinar 40 minutos a fuego mínimo.');
INSERT INTO recipe_preparation VALUES (102, 0, 'Cocinar las papas tapadas en la sartén hasta que estén tiernas.');
INSERT INTO recipe_preparation VALUES (102, 1, 'Incorporar los huevos batidos, cocinar y dar vuelta con la tapa.');
INSERT INTO recipe_preparation VALUES (103, 0, 'Batir los huevos con el azúcar hasta punto letra.');
INSERT INTO recipe_preparation VALUES (103, 1, 'Integrar la harina y cocinar tapado 40 minutos a fuego mínimo.');
INSERT INTO recipe_preparation VALUES (104, 0, 'Nacarar el arroz en la olla con aceite de oliva.');
INSERT INTO recipe_preparation VALUES (104, 1, 'Agregar el caldo de a poco junto con los hongos y terminar con el queso.');
INSERT INTO recipe_preparation VALUES (105, 0, 'Sellar el peceto en la asadora de todos los lados.');
INSERT INTO recipe_preparation VALUES (105, 1, 'Sumar las papas y cocinar tapado 80 minutos, dando vuelta a mitad de cocción.');

INSERT INTO update_status VALUES (1, 'recetas', '2030-01-01');

COMMIT;
