-- Location database (assets/location.sqlite): countries (ISO code in name) and their two location levels.
-- levels_desc: the level names, comma separated; they are also the profile keys ("Provincia", "Localidad").
-- Level 1 rows hang from the country code, level 2 rows from the child_code of their level 1 row.
PRAGMA user_version = 1;
BEGIN TRANSACTION;

CREATE TABLE country (code INTEGER PRIMARY KEY, name TEXT, levels_desc TEXT, num_levels INTEGER);
CREATE TABLE locations (country_code INTEGER, level INTEGER, child_code INTEGER, upper_level_code INTEGER, description TEXT);

INSERT INTO country VALUES (1, 'AR', 'Provincia,Localidad', 2);
INSERT INTO country VALUES (2, 'UY', 'Departamento,Localidad', 2);
INSERT INTO country VALUES (3, 'BO', 'Departamento,Ciudad', 2);
INSERT INTO country VALUES (4, 'PY', 'Departamento,Ciudad', 2);
INSERT INTO country VALUES (5, 'PE', 'Departamento,Distrito', 2);

INSERT INTO locations VALUES (1, 1, 1001, 1, 'Buenos Aires');
INSERT INTO locations VALUES (1, 1, 1002, 1, 'Cordoba');
INSERT INTO locations VALUES (1, 1, 1003, 1, 'Santa Fe');
INSERT INTO locations VALUES (1, 1, 1004, 1, 'Mendoza');
INSERT INTO locations VALUES (1, 2, 100101, 1001, 'La Plata');
INSERT INTO locations VALUES (1, 2, 100102, 1001, 'Mar del Plata');
INSERT INTO locations VALUES (1, 2, 100103, 1001, 'Bahía Blanca');
INSERT INTO locations VALUES (1, 2, 100201, 1002, 'Córdoba Capital');
INSERT INTO locations VALUES (1, 2, 100202, 1002, 'Villa Carlos Paz');
INSERT INTO locations VALUES (1, 2, 100203, 1002, 'Río Cuarto');
INSERT INTO locations VALUES (1, 2, 100301, 1003, 'Rosario');
INSERT INTO locations VALUES (1, 2, 100302, 1003, 'Santa Fe Capital');
INSERT INTO locations VALUES (1, 2, 100303, 1003, 'Rafaela');
INSERT INTO locations VALUES (1, 2, 100401, 1004, 'Mendoza Capital');
INSERT INTO locations VALUES (1, 2, 100402, 1004, 'San Rafael');

INSERT INTO locations VALUES (2, 1, 2001, 2, 'Montevideo');
INSERT INTO locations VALUES (2, 1, 2002, 2, 'Canelones');
INSERT INTO locations VALUES (2, 2, 200101, 2001, 'Montevideo');
INSERT INTO locations VALUES (2, 2, 200201, 2002, 'Las Piedras');
INSERT INTO locations VALUES (2, 2, 200202, 2002, 'Pando');

INSERT INTO locations VALUES (3, 1, 3001, 3, 'La Paz');
INSERT INTO locations VALUES (3, 1, 3002, 3, 'Santa Cruz');
INSERT INTO locations VALUES (3, 2, 300101, 3001, 'La Paz');
INSERT INTO locations VALUES (3, 2, 300102, 3001, 'El Alto');
INSERT INTO locations VALUES (3, 2, 300201, 3002, 'Santa Cruz de la Sierra');

INSERT INTO locations VALUES (4, 1, 4001, 4, 'Asunción');
INSERT INTO locations VALUES (4, 1, 4002, 4, 'Central');
INSERT INTO locations VALUES (4, 2, 400101, 4001, 'Asunción');
INSERT INTO locations VALUES (4, 2, 400201, 4002, 'San Lorenzo');
INSERT INTO locations VALUES (4, 2, 400202, 4002, 'Luque');

INSERT INTO locations VALUES (5, 1, 5001, 5, 'Lima');
INSERT INTO locations VALUES (5, 1, 5002, 5, 'Arequipa');
INSERT INTO locations VALUES (5, 2, 500101, 5001, 'Miraflores');
INSERT INTO locations VALUES (5, 2, 500102, 5001, 'San Isidro');
INSERT INTO locations VALUES (5, 2, 500201, 5002, 'Arequipa');

COMMIT;
