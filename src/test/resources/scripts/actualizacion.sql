/******************************************************************************/
/***                   Script de actualizacion de pruebas                   ***/
/******************************************************************************/

/******************************************************************************/
/***                                Domains                                 ***/
/******************************************************************************/

CREATE DOMAIN ID AS INTEGER NOT NULL;
CREATE DOMAIN ENTERO AS INTEGER;
CREATE DOMAIN FECHA AS DATE;
CREATE DOMAIN FLOTANTE AS DOUBLE PRECISION;
CREATE DOMAIN HORA AS TIME;
CREATE DOMAIN LOGICO_NUMERO AS SMALLINT;
CREATE DOMAIN MEMO AS BLOB SUB_TYPE 1;
CREATE DOMAIN TEXTO_LIBRE AS VARCHAR(100);

/******************************************************************************/
/***                               Generators                               ***/
/******************************************************************************/

CREATE GENERATOR GEN_TSISTEMAS_ID;
CREATE GENERATOR GEN_TSISTEMAS2_ID;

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

SET TERM ; ^

/******************************************************************************/
/***                                 Tables                                 ***/
/******************************************************************************/

CREATE TABLE TACTUALIZACION (
    NOMBRE_TABLA  VARCHAR(31) NOT NULL,
    REEMPLAZAR    SMALLINT
);

CREATE TABLE TSISTEMAS (
    IDSISTEMA  ID,
    CLAVE      VARCHAR(10),
    NOMBRE     VARCHAR(40),
    ACTIVO     LOGICO_NUMERO
);

CREATE TABLE TSISTEMAS2 (
    IDSISTEMA  ID,
    CLAVE      VARCHAR(10),
    NOMBRE     VARCHAR(40)
);

CREATE TABLE TPARAMETROS (
    IDPARAMETRO  ID,
    VALOR        TEXTO_LIBRE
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

CREATE TABLE TCAMPOS_ADICIONALES (IDCAMPO_ADICIONAL ID);
CREATE TABLE TCATALOGOS_ADICIONALES (IDCATALOGO_ADICIONAL ID);
CREATE TABLE TLISTAS_CATALOGOS (IDLISTA_CATALOGO ID, CLAVE VARCHAR(10), NOMBRE VARCHAR(40));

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

CREATE VIEW VSISTEMAS(
    CLAVE,
    NOMBRE,
    ACTIVO)
AS
SELECT CLAVE, NOMBRE, ACTIVO FROM TSISTEMAS;

INSERT INTO TACTUALIZACION (NOMBRE_TABLA, REEMPLAZAR) VALUES ('TPARAMETROS', 1);
INSERT INTO TACTUALIZACION (NOMBRE_TABLA, REEMPLAZAR) VALUES ('TSISTEMAS', 0);
INSERT INTO TSISTEMAS (IDSISTEMA, CLAVE, NOMBRE, ACTIVO) VALUES (9, 'X2K', 'Del script', 1);
INSERT INTO TPARAMETROS (IDPARAMETRO, VALOR) VALUES (1, 'uno');
INSERT INTO TPARAMETROS (IDPARAMETRO, VALOR) VALUES (2, 'dos');

COMMIT WORK;

/******************************************************************************/
/***                              Primary Keys                              ***/
/******************************************************************************/

ALTER TABLE TSISTEMAS ADD CONSTRAINT PK_TSISTEMAS PRIMARY KEY (IDSISTEMA);
ALTER TABLE TSISTEMAS2 ADD CONSTRAINT PK_TSISTEMAS2 PRIMARY KEY (IDSISTEMA);
ALTER TABLE TPARAMETROS ADD CONSTRAINT PK_TPARAMETROS PRIMARY KEY (IDPARAMETRO);
ALTER TABLE VERSIONES ADD CONSTRAINT PK_VERSIONES PRIMARY KEY (ALIAS_BD);

/******************************************************************************/
/***                                Triggers                                ***/
/******************************************************************************/

SET TERM ^ ;

CREATE TRIGGER TSISTEMAS_BI FOR TSISTEMAS
ACTIVE BEFORE INSERT POSITION 0
AS
BEGIN
  IF (NEW.ACTIVO IS NULL) THEN
    NEW.ACTIVO = 1;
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

SET TERM ; ^
