-- Tables of the stand-in server (stubs/server/StandInServer.java), which replaces, on 127.0.0.1,
-- the company's client-portal web services, its Pix web services, a Pix payment gateway and a
-- push-send endpoint. They hold the stand-in's own data only and go into the app's database
-- next to the app's tables. No seed data: tests insert their own rows.
-- Load: mariadb portalpax < stubs/server/standin.sql

-- Portal clients; Token is the device token of the client's last login.
CREATE TABLE IF NOT EXISTS PortalClientes (
  ClienteId INT AUTO_INCREMENT PRIMARY KEY,
  CPF VARCHAR(11) NOT NULL,
  MatriculaId VARCHAR(20) NOT NULL,
  Cliente VARCHAR(100) NOT NULL DEFAULT '',
  Situacao VARCHAR(30) NOT NULL DEFAULT '',
  DataContrato VARCHAR(10) NOT NULL DEFAULT '',
  Endereco VARCHAR(150) NOT NULL DEFAULT '',
  Bairro VARCHAR(60) NOT NULL DEFAULT '',
  Cidade VARCHAR(60) NOT NULL DEFAULT '',
  Telefone VARCHAR(20) NOT NULL DEFAULT '',
  plano VARCHAR(60) NOT NULL DEFAULT '',
  Cobrador VARCHAR(100) NOT NULL DEFAULT '',
  TelefoneCobrador VARCHAR(20) NOT NULL DEFAULT '',
  Token VARCHAR(255) NULL,
  KEY (CPF, MatriculaId)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS PortalDependentes (
  DependenteId INT AUTO_INCREMENT PRIMARY KEY,
  ClienteId INT NOT NULL,
  Dependente VARCHAR(100) NOT NULL,
  GrauParentesco VARCHAR(30) NOT NULL DEFAULT '',
  Situacao VARCHAR(30) NOT NULL DEFAULT '',
  KEY (ClienteId)
) DEFAULT CHARSET = utf8mb4;

-- Monthly fees; Situacao 'ABERTO' (open) or 'PAGO' (paid); TxId ties a fee to a Pix charge.
CREATE TABLE IF NOT EXISTS PortalMensalidades (
  TituloId INT AUTO_INCREMENT PRIMARY KEY,
  ClienteId INT NOT NULL,
  CobradorId VARCHAR(20) NOT NULL DEFAULT '',
  descricaoVencimento VARCHAR(60) NOT NULL DEFAULT '',
  Vencimento DATE NOT NULL,
  ValorTotalTitulo DECIMAL(10,2) NOT NULL,
  Situacao VARCHAR(20) NOT NULL DEFAULT 'ABERTO',
  TxId VARCHAR(35) NULL,
  KEY (ClienteId),
  KEY (TxId)
) DEFAULT CHARSET = utf8mb4;

-- Pix gateway charges; status 'ATIVA' (unpaid) or 'CONCLUIDA' (paid, set by tests only).
CREATE TABLE IF NOT EXISTS PixCobrancas (
  loc_id INT AUTO_INCREMENT PRIMARY KEY,
  txid VARCHAR(35) NOT NULL UNIQUE,
  nome VARCHAR(100) NOT NULL DEFAULT '',
  cpf VARCHAR(14) NOT NULL DEFAULT '',
  valor DECIMAL(10,2) NOT NULL,
  descricao VARCHAR(140) NOT NULL DEFAULT '',
  access_token VARCHAR(64) NOT NULL,
  qrcode TEXT NOT NULL,
  status VARCHAR(20) NOT NULL DEFAULT 'ATIVA',
  criado DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

-- Pushes received by the push-send endpoint.
CREATE TABLE IF NOT EXISTS PushEnviados (
  id INT AUTO_INCREMENT PRIMARY KEY,
  Autorizacao VARCHAR(255) NULL,
  Destino VARCHAR(255) NOT NULL,
  Titulo VARCHAR(255) NULL,
  Corpo TEXT NULL,
  Json TEXT NOT NULL,
  Enviado DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;
