/******************************************************************************/
/***                     Script de creacion de pruebas                      ***/
/******************************************************************************/

/******************************************************************************/
/***                                Domains                                 ***/
/******************************************************************************/

-- Llave de todas las tablas
CREATE DOMAIN ID AS INTEGER NOT NULL; /* no nula */

/******************************************************************************/
/***                               Generators                               ***/
/******************************************************************************/

CREATE GENERATOR GEN_TSISTEMAS_ID;
CREATE GENERATOR GEN_TSISTEMAS2_ID;

/******************************************************************************/
/***                               Exceptions                               ***/
/******************************************************************************/

CREATE EXCEPTION E_SISTEMA 'El sistema no existe';

/******************************************************************************/
/***                           Stored Procedures                            ***/
/******************************************************************************/

SET TERM ^ ;

CREATE PROCEDURE PSISTEMAS
RETURNS (
    NOMBRE VARCHAR(40))
AS
BEGIN
  SUSPEND;
END^

CREATE PROCEDURE PUSUARIOS
RETURNS (
    NOMBRE VARCHAR(40))
AS
BEGIN
  SUSPEND;
END^

SET TERM ; ^

/******************************************************************************/
/***                                 Tables                                 ***/
/******************************************************************************/

CREATE TABLE TSISTEMAS (
    IDSISTEMA  ID,
    CLAVE      VARCHAR(10),
    NOMBRE     VARCHAR(40)
);

CREATE TABLE TSISTEMAS2 (
    IDSISTEMA  ID,
    CLAVE      VARCHAR(10),
    NOMBRE     VARCHAR(40)
);

CREATE TABLE TUSUARIOS (
    IDUSUARIO  ID,
    NOMBRE     VARCHAR(40)
);

CREATE TABLE TUSUARIOS_CONFIGURACION (
    IDUSUARIO     ID,
    IDSISTEMA     ID,
    NOMBRE_CLASE  VARCHAR(60) NOT NULL
);

CREATE TABLE VERSIONES (
    ALIAS_BD    VARCHAR(60) NOT NULL,
    VERSION_FB  CHAR(2)
);

CREATE TABLE TE (ALIAS_BD VARCHAR(60), VERSION_FB CHAR(2));
CREATE TABLE TEE (ALIAS_BD VARCHAR(60), VERSION_FB CHAR(2));
CREATE TABLE TGE (ALIAS_BD VARCHAR(60), VERSION_FB CHAR(2));

CREATE TABLE TRB_TABLE (
    NOMBRE_TABLA  VARCHAR(31)
);

CREATE TABLE TRB_FIELD (
    NOMBRE_TABLA  VARCHAR(31),
    NOMBRE_CAMPO  VARCHAR(31),
    POSICION      INTEGER
);

/******************************************************************************/
/***                                 Views                                  ***/
/******************************************************************************/

CREATE VIEW VSISTEMAS(
    CLAVE,
    NOMBRE)
AS
SELECT CLAVE, NOMBRE FROM TSISTEMAS;

CREATE VIEW VUSUARIOS(
    NOMBRE)
AS
SELECT NOMBRE FROM TUSUARIOS;

INSERT INTO TSISTEMAS (IDSISTEMA, CLAVE, NOMBRE) VALUES (1, 'N2K', 'Nomina');
INSERT INTO TSISTEMAS (IDSISTEMA, CLAVE, NOMBRE) VALUES (2, 'B2K', 'Bancos');
INSERT INTO TUSUARIOS (IDUSUARIO, NOMBRE) VALUES (1, 'ADMIN');
INSERT INTO TUSUARIOS_CONFIGURACION (IDUSUARIO, IDSISTEMA, NOMBRE_CLASE) VALUES (1, 1, 'Principal');

COMMIT WORK;

/******************************************************************************/
/***                           Unique Constraints                           ***/
/******************************************************************************/

ALTER TABLE TSISTEMAS ADD CONSTRAINT UNQ_TSISTEMAS_CLAVE UNIQUE (CLAVE);

/******************************************************************************/
/***                              Primary Keys                              ***/
/******************************************************************************/

ALTER TABLE TSISTEMAS ADD CONSTRAINT PK_TSISTEMAS PRIMARY KEY (IDSISTEMA);
ALTER TABLE TSISTEMAS2 ADD CONSTRAINT PK_TSISTEMAS2 PRIMARY KEY (IDSISTEMA);
ALTER TABLE VERSIONES ADD CONSTRAINT PK_VERSIONES PRIMARY KEY (ALIAS_BD);

/******************************************************************************/
/***                              Foreign Keys                              ***/
/******************************************************************************/

ALTER TABLE TUSUARIOS_CONFIGURACION ADD CONSTRAINT FK_TUSUARIOS_CONFIGURACION FOREIGN KEY (IDSISTEMA) REFERENCES TSISTEMAS (IDSISTEMA);

/******************************************************************************/
/***                                Indices                                 ***/
/******************************************************************************/

CREATE INDEX IDX_TUSUARIOS_NOMBRE ON TUSUARIOS (NOMBRE);

/******************************************************************************/
/***                                Triggers                                ***/
/******************************************************************************/

SET TERM ^ ;

CREATE TRIGGER TSISTEMAS_BI FOR TSISTEMAS
ACTIVE BEFORE INSERT POSITION 0
AS
BEGIN
  IF (NEW.IDSISTEMA IS NULL) THEN
    NEW.IDSISTEMA = GEN_ID(GEN_TSISTEMAS_ID, 1);
END^

SET TERM ; ^

/******************************************************************************/
/***                           Stored Procedures                            ***/
/******************************************************************************/

SET TERM ^ ;

ALTER PROCEDURE PSISTEMAS
RETURNS (
    NOMBRE VARCHAR(40))
AS
BEGIN
  FOR SELECT NOMBRE FROM TSISTEMAS INTO :NOMBRE DO
    SUSPEND;
END^

ALTER PROCEDURE PUSUARIOS
RETURNS (
    NOMBRE VARCHAR(40))
AS
BEGIN
  FOR SELECT NOMBRE FROM TUSUARIOS INTO :NOMBRE DO
    SUSPEND;
END^

SET TERM ; ^

/******************************************************************************/
/***                              Descriptions                              ***/
/******************************************************************************/

COMMENT ON TABLE TSISTEMAS IS 'Sistemas de la aplicacion';
