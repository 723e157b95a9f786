CREATE TABLE IF NOT EXISTS district (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(12) NOT NULL UNIQUE,
    parent VARCHAR(12),
    name VARCHAR(64) NOT NULL,
    level INT NOT NULL,
    pinyin VARCHAR(255),
    jianpin VARCHAR(64),
    initial VARCHAR(8),
    codes VARCHAR(255),
    names VARCHAR(255),
    longitude VARCHAR(32),
    latitude VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;
