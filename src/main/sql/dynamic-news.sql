-- News database (assets/dynamic-news.sqlite); its presence in the assets enables the news screens.
-- fecha is shown as is and sorted as dd/MM/yyyy; context_images.code tokens are replaced in html by the image.
PRAGMA user_version = 231;
BEGIN TRANSACTION;

CREATE TABLE news (
    id INTEGER PRIMARY KEY, name TEXT, img_thumb TEXT, img_full TEXT, fecha TEXT,
    descripcion_breve TEXT, descripcion_amplia TEXT, seccion TEXT, html TEXT
);
CREATE TABLE context_images (new INTEGER, src TEXT, code TEXT);

INSERT INTO news VALUES (1, 'Llegó la Línea Terra', 'http://localhost/img/novedades/1.jpg', 'http://localhost/img/novedades/1.jpg', '15/03/2030',
    'Nuevos colores para tu cocina.', 'La Línea Terra suma cacerolas y sartenes en tonos tierra.', 'Productos',
    '<p>La nueva <b>Línea Terra</b> ya está disponible.</p>[IMG1]<p>Consultá a tu emprendedor.</p>');
INSERT INTO news VALUES (2, 'Cocinar sin aceite', 'http://localhost/img/novedades/2.jpg', 'http://localhost/img/novedades/2.jpg', '02/02/2030',
    'Consejos para una cocina más saludable.', 'Aprovechá el antiadherente y la tapa para cocinar con el propio vapor.', 'Consejos',
    '<p>Precalentá la sartén a fuego medio y bajá al mínimo al incorporar los alimentos.</p>');
INSERT INTO news VALUES (3, 'Encuentro de emprendedores 2030', 'http://localhost/img/novedades/3.jpg', 'http://localhost/img/novedades/3.jpg', '20/04/2030',
    'Te esperamos en Venado Tuerto.', 'Capacitaciones, recetas en vivo y lanzamientos.', 'Eventos',
    '<p>Sumate al encuentro anual de emprendedores Essen.</p>[IMG1]');

INSERT INTO context_images VALUES (1, 'http://localhost/img/novedades/1_terra.jpg', '[IMG1]');
INSERT INTO context_images VALUES (3, 'http://localhost/img/novedades/3_encuentro.jpg', '[IMG1]');

COMMIT;
