-- Table of Conexion: a detainee's eye images, a row per insert, in database planeacion.
CREATE TABLE IF NOT EXISTS biometrico_detenido (
    No_Remision INT NOT NULL,
    Ojo_Izquierdo LONGBLOB,
    Ojo_Derecho LONGBLOB
);
