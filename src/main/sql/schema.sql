-- The app's MySQL database, as its screens' SQL uses it. Loaded by scripts/services.sh.
-- Obituary dates and times are text ('dd/MM/yyyy', 'HH:mm'), as the screens write and read them;
-- banner dates are DATE, compared and cut as 'yyyy-MM-dd'.

CREATE TABLE IF NOT EXISTS ObituarioOnLine (
    Numerador            INT AUTO_INCREMENT PRIMARY KEY,
    ObituarioId          INT NOT NULL UNIQUE,
    NomeObito            VARCHAR(150) NOT NULL DEFAULT '',
    ConhecidoComo        VARCHAR(150) NOT NULL DEFAULT '',
    DataNascimento       VARCHAR(20) NOT NULL DEFAULT '',
    DataObito            VARCHAR(20) NOT NULL DEFAULT '',
    Idade                VARCHAR(30) NOT NULL DEFAULT '',
    LocalVelorio         VARCHAR(150) NOT NULL DEFAULT '',
    LocalVelorioSala     VARCHAR(100) NOT NULL DEFAULT '',
    HorarioVelorioInicio VARCHAR(10) NOT NULL DEFAULT '',
    HorarioVelorioFim    VARCHAR(10) NOT NULL DEFAULT '',
    LocalSepultamento    VARCHAR(150) NOT NULL DEFAULT '',
    CidadeSepultamento   VARCHAR(100) NOT NULL DEFAULT '',
    DataSepultamento     VARCHAR(20) NOT NULL DEFAULT '',
    HorarioSepultamento  VARCHAR(10) NOT NULL DEFAULT '',
    CaminhoFoto          VARCHAR(500) NOT NULL DEFAULT '',
    VelorioOnLine        VARCHAR(3) NOT NULL DEFAULT 'NAO',
    SenhaVelorioOnLine   VARCHAR(10) NOT NULL DEFAULT '',
    EnderecoCamera       VARCHAR(500) NOT NULL DEFAULT '',
    Token                VARCHAR(255) NULL DEFAULT NULL,
    Notificado           VARCHAR(3) NOT NULL DEFAULT ''
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS Homenagens (
    HomenagemId  INT AUTO_INCREMENT PRIMARY KEY,
    ObituarioId  INT NOT NULL,
    Nome         VARCHAR(150) NOT NULL,
    Tipo         VARCHAR(20) NOT NULL,
    Mensagem     TEXT NULL DEFAULT NULL,
    Data         VARCHAR(20) NOT NULL DEFAULT '',
    Hora         VARCHAR(10) NOT NULL DEFAULT '',
    Token        VARCHAR(255) NULL DEFAULT NULL,
    DataCadastro DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY (ObituarioId)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS Mensagens (
    id       INT AUTO_INCREMENT PRIMARY KEY,
    Mensagem TEXT NOT NULL,
    Tipo     VARCHAR(20) NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS Visita (
    VisitaId INT AUTO_INCREMENT PRIMARY KEY,
    Nome     VARCHAR(150) NOT NULL,
    Endereco VARCHAR(200) NOT NULL DEFAULT '',
    Telefone VARCHAR(30) NOT NULL,
    Data     DATE,
    Token    VARCHAR(255) NULL DEFAULT NULL,
    Status   VARCHAR(20) NOT NULL DEFAULT 'AGUARDANDO'
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS ContadorAcesso (
    ContadorId INT AUTO_INCREMENT PRIMARY KEY,
    Token      VARCHAR(255) NULL DEFAULT NULL,
    Local      VARCHAR(20) NOT NULL,
    DataAcesso DATE NOT NULL,
    HoraAcesso TIME NOT NULL,
    Versao     INT NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS Administradores (
    AdministradorId INT AUTO_INCREMENT PRIMARY KEY,
    Token           VARCHAR(255) NOT NULL,
    Status          VARCHAR(20) NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS salacerimonial (
    SalaId         INT AUTO_INCREMENT PRIMARY KEY,
    NomeSala       VARCHAR(100) NOT NULL,
    Cidade         VARCHAR(100) NOT NULL DEFAULT '',
    EnderecoCamera VARCHAR(500) NOT NULL DEFAULT ''
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS ParceirosGrupos (
    ParceirosGrupoId INT AUTO_INCREMENT PRIMARY KEY,
    ParceirosGrupos  VARCHAR(100) NOT NULL,
    UrlImagem        VARCHAR(500) NOT NULL DEFAULT ''
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS Parceiros (
    ParceiroId       INT AUTO_INCREMENT PRIMARY KEY,
    ParceirosGrupoId INT NOT NULL,
    Nome             VARCHAR(150) NOT NULL,
    Telefone         VARCHAR(30) NOT NULL,
    WhatsApp         VARCHAR(30) NOT NULL DEFAULT '',
    Endereco         VARCHAR(200) NOT NULL DEFAULT '',
    Cidade           VARCHAR(100) NOT NULL DEFAULT '',
    Desconto         VARCHAR(100) NOT NULL DEFAULT '',
    Situacao         VARCHAR(20) NOT NULL DEFAULT '',
    KEY (ParceirosGrupoId)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS Banners (
    BannerId            INT AUTO_INCREMENT PRIMARY KEY,
    NomeCampanha        VARCHAR(150) NOT NULL,
    DataInicio          DATE NOT NULL,
    DataFim             DATE NOT NULL,
    CaminhoImagem       VARCHAR(500) NOT NULL,
    CaminhoImagemGrande VARCHAR(500),
    LocalVeiculacao     VARCHAR(10) NOT NULL,
    Status              VARCHAR(10) NOT NULL
) DEFAULT CHARSET = utf8mb4;
ALTER TABLE Banners MODIFY CaminhoImagemGrande VARCHAR(500);
